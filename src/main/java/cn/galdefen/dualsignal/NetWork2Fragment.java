package cn.galdefen.dualsignal;

import java.util.HashMap;

/**
 * SIM2 tab (MainActivity page 1): the SIM1 page on slot 2. GoService pushes SIM2's readings
 * through NetInfoListener2.
 */
public class NetWork2Fragment extends NetWorkFragment implements NetInfoListener2 {

    public NetWork2Fragment() {
        sim_slot = 2;
    }

    @Override
    public void onNetInfoReceived_sim2(HashMap<String, String> netinfoList) {
        onNetInfoReceived(netinfoList);
    }
}

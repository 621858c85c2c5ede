package cn.galdefen.dualsignal.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import cn.galdefen.dualsignal.R;
import cn.galdefen.dualsignal.php.Payfor;
import cn.galdefen.dualsignal.php.PhpConst;
import cn.galdefen.dualsignal.tools.OnSingleClickListener;
import cn.galdefen.dualsignal.tools.PrefXML;

/**
 * 会员中心的第一页：显示当前会员类型和是否有效，可打开会员购买页和会员协议。
 */
public class VipLifeTimeFragment extends Fragment {

    private TextView tv_lifetime_viptype;
    private TextView tv_lifetime_isvip;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.viplifetime, container, false);
        tv_lifetime_viptype = view.findViewById(R.id.tv_lifetime_viptype);
        tv_lifetime_isvip = view.findViewById(R.id.tv_lifetime_isvip);
        view.findViewById(R.id.bt_lifetime_buy).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                startActivity(new Intent(requireActivity(), Payfor.class));
            }
        });
        view.findViewById(R.id.tv_lifetime_agreement).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(requireActivity(), MyAgreement.class);
                intent.putExtra("TYPE_Agreement", 10);
                startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    // 会员类型：0 非会员，1/2/3 付费会员，-1 签到会员（key40 为到期时间）
    private void refresh() {
        int viptype = (int) PrefXML.getPref(requireActivity(), PhpConst.isGooglePHP, PhpConst.key_vip_type_xml, PhpConst.no_vip);
        int available = (int) PrefXML.getPref(requireActivity(), PhpConst.isGooglePHP, PhpConst.key_vip_available_xml, PhpConst.unavailablevip);
        String type_str;
        if (viptype == PhpConst.vip1) {
            type_str = getString(R.string.member_type_1);
        } else if (viptype == PhpConst.vip2) {
            type_str = getString(R.string.member_type_2);
        } else if (viptype == PhpConst.vip3) {
            type_str = getString(R.string.member_type_3);
        } else if (viptype == PhpConst.checkin_vip) {
            type_str = getString(R.string.member_type_checkin);
            String cDate = (String) PrefXML.getPref(requireActivity(), PhpConst.isGooglePHP, PhpConst.key_vip_checkin_expirytime_xml, "");
            if (!TextUtils.isEmpty(cDate)) {
                type_str = type_str + "\n" + "(" + getString(R.string.str_expiryTime) + cDate + ")";
            }
        } else {
            type_str = getString(R.string.my_vip_desc_1);
        }
        tv_lifetime_viptype.setText(type_str);
        if (viptype != PhpConst.no_vip && available == PhpConst.availablevip) {
            tv_lifetime_isvip.setText(getString(R.string.my_vip_desc_n_3));
            tv_lifetime_isvip.setTextColor(ResourcesCompat.getColor(getResources(), R.color.rating_level_3, null));
        } else {
            tv_lifetime_isvip.setText(getString(R.string.my_vip_desc_n_1));
            tv_lifetime_isvip.setTextColor(ResourcesCompat.getColor(getResources(), R.color.rating_level_0, null));
        }
    }
}

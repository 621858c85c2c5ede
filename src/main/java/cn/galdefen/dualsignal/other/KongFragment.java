/*
 * Menu fragment that inflates fragment_other and turns four rows into launchers: a click on each
 * row starts Inflatorbigfile, InflatorMainActivity, PingTest or QrcodeTest through an explicit
 * Intent built from the host activity. The two optional string arguments follow the usual factory
 * pattern: newInstance packs them into the arguments Bundle and onCreate copies them into fields.
 */
package cn.galdefen.dualsignal.other;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import cn.galdefen.dualsignal.R;
import cn.galdefen.dualsignal.other.inflator.InflatorMainActivity;
import cn.galdefen.dualsignal.other.inflatorbigfiles.Inflatorbigfile;
import cn.galdefen.dualsignal.other.ping.PingTest;
import cn.galdefen.dualsignal.other.qrcode.QrcodeTest;

public class KongFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private View view;

    private LinearLayout inflatorbigfile_ll;
    private LinearLayout inflator_ll;
    private LinearLayout pingtest_ll;
    private LinearLayout qrcodetest_ll;
    /**
     * The framework recreates fragments through this no-argument constructor, so any state must
     * travel in the arguments Bundle rather than in constructor parameters.
     */
    public KongFragment() {
        // Required empty public constructor
    }

    /**
     * Stores both values under ARG_PARAM1 and ARG_PARAM2 in the arguments Bundle, which the
     * framework keeps across recreation; onCreate reads them back.
     */
    public static KongFragment newInstance(String param1, String param2) {
        KongFragment fragment = new KongFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was built with the bare constructor instead of
        // newInstance, which leaves both fields null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_other, container, false);
        // The lookups assume fragment_other defines all four ids; a missing id makes findViewById
        // return null and the setOnClickListener call below throws NullPointerException.
        inflatorbigfile_ll = view.findViewById(R.id.inflatorbigfile_ll);
        inflator_ll = view.findViewById(R.id.inflator_ll);
        pingtest_ll = view.findViewById(R.id.pingtest_ll);
        qrcodetest_ll = view.findViewById(R.id.qrcodetest_ll);


        // Each listener builds an explicit Intent from the host activity, so every target class
        // must be declared in the manifest for startActivity to succeed.
        inflatorbigfile_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), Inflatorbigfile.class);
                startActivity(intent);
            }
        });

        inflator_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), InflatorMainActivity.class);
                startActivity(intent);
            }
        });

        pingtest_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PingTest.class);
                startActivity(intent);
            }
        });

        qrcodetest_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), QrcodeTest.class);
                startActivity(intent);
            }
        });
        return view;
    }
}

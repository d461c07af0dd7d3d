/*
 * Shows an order's detail page in a web view. onCreateView reads a name, an id and a URL from the
 * arguments, and onViewCreated then loads that URL. The top bar's right button opens a description
 * page built from the id.
 */
package com.rentenor.ticket.activity.navigation.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rentenor.ticket.AppConfig;
import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.navigation.BaseFlow;
import com.rentenor.ticket.activity.webview.BaseWebFragment;
import com.rentenor.ticket.activity.widget.NavigationTopBar;

public final class OrderDetailFragment extends BaseWebFragment {

    private int insuranceId;
    private String detailName;
    private String detailUrl;

    public OrderDetailFragment() {
        super();
    }

    public OrderDetailFragment(BaseFlow.Destination screen) {
        super(screen);
    }

    @Override
    protected String getPageName() {
        return "InsuranceDetailFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_insurance_detail, container, false);

        // Without arguments the fields keep their defaults: the name and URL stay null and the id
        // stays 0.
        if(getArguments() != null) {
            detailName = getArguments().getString("name", "");
            insuranceId = getArguments().getInt("id", 0);
            detailUrl = getArguments().getString("detail_url", "");
        }

        NavigationTopBar topBar = (NavigationTopBar) view.findViewById(R.id.topbar);
        topBar.setRightBtnLinstener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link is built on each click from the stored id, so an id of 42 gives the
                // base URL followed by /instr/insurance-desc?insuranceId=42.
                showTip(AppConfig.getBaseUrl() + "/instr/insurance-desc?insuranceId=" + String.valueOf(insuranceId), detailName);
            }
        });
        return wrapRootView(view);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs after onCreateView, so detailUrl has already been read from the arguments.
        loadUrlAndRefreshJs(detailUrl);
    }

}

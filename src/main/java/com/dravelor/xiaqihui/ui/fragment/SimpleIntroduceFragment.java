/*
 * Shows a designer's introduction, idea and honors in three text views, fetched once each time the
 * view is created. The "position" argument set by newInstance is read as the designer id and
 * posted with status "2". A reply that has data with details fills all three fields; any other
 * reply leaves them as laid out.
 */
package com.dravelor.xiaqihui.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dravelor.xiaqihui.R;
import com.dravelor.xiaqihui.model.DesignTeamItem;
import com.dravelor.xiaqihui.okhttp.HttpClient;
import com.dravelor.xiaqihui.okhttp.model.BasePost;
import com.dravelor.xiaqihui.okhttp.model.SimpleIntroduceReturn;
import com.dravelor.xiaqihui.utils.Utils;

public class SimpleIntroduceFragment extends BaseFragment {
    @BindView(R.id.tv_1)
    TextView tvIntro;
    @BindView(R.id.tv_2)
    TextView tvIdea;
    @BindView(R.id.tv_3)
    TextView tvHonor;
    Unbinder unbinder;

    private int designerId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fgt_simple_introduce, container, false);
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    public static SimpleIntroduceFragment newInstance(int position) {
        SimpleIntroduceFragment fragment = new SimpleIntroduceFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // This is read on every view creation, so a recreated view requests again.
        designerId = getArguments().getInt("position");
        getSimpleIntroRequest();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    public void refreshInfoFragment() {

    }

    @Override
    public String getTitle() {
        return "个人介绍";
    }

    @Override
    protected boolean isDark() {
        return false;
    }

    private void getSimpleIntroRequest() {
        BasePost basePost = new BasePost();
        basePost.putParam("id", designerId);
        basePost.putParam("status", "2");
        HttpClient.getInstance(getActivity()).doRequestPost("/designer/designer_case", basePost, SimpleIntroduceReturn.class, new HttpClient.OnRequestListener<SimpleIntroduceReturn>() {
            @Override
            public void onRequestFail(String msg) {
                // A detached fragment shows no toast, since getActivity() is no longer usable.
                if (!isAdded()) {
                    return;
                }
                Utils.showOwerToast(getActivity(), msg);

            }

            @Override
            public void onRequestSuccess(SimpleIntroduceReturn entity) {
                if (!isAdded()) {
                    return;
                }
                // A reply missing data or details changes nothing and shows no message.
                if (entity.getData() == null || entity.getData().getDetails() == null) {
                    return;
                }
                DesignTeamItem designTeamItem = entity.getData().getDetails();
                tvIntro.setText(designTeamItem.getIntro());
                tvIdea.setText(designTeamItem.getIdea());
                tvHonor.setText(designTeamItem.getHonor());
            }
        });
    }
}

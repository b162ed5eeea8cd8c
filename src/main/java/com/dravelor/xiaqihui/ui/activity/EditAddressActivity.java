/*
 * Lets the user add a new shipping address, or edit or delete an existing one, with the choice
 * made by the "mode" intent extra. In edit mode, onCreate hides the hint labels and requests the
 * stored address for "aid" to prefill the form. In add mode it hides the delete button. The
 * title-bar save action checks the three text fields, then posts either to the add endpoint or to
 * the set endpoint. Every request carries the current user's id and token, and each successful
 * request closes the screen. The switch listener keeps isDefault in step with the switch, and both
 * save requests send it as "is_checked".
 */
package com.dravelor.xiaqihui.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravelor.xiaqihui.R;
import com.dravelor.xiaqihui.model.User;
import com.dravelor.xiaqihui.okhttp.HttpClient;
import com.dravelor.xiaqihui.okhttp.model.BasePost;
import com.dravelor.xiaqihui.okhttp.model.EditAddressReturn;
import com.dravelor.xiaqihui.okhttp.model.RootReturn;
import com.dravelor.xiaqihui.utils.Utils;

public class EditAddressActivity extends BaseTitleFragmentActivity {
    /**
     * Intent extra key holding MODE_ADD or MODE_EDIT; when the extra is missing, onCreate falls
     * back to MODE_ADD.
     */
    public static final String EXTRA_MODE = "mode";
    public static final int MODE_ADD = 0;
    public static final int MODE_EDIT = 1;
    private int mMode;
    @BindView(R.id.tv_delete)
    TextView tvDelete;
    @BindView(R.id.tv_name_hint)
    TextView tvNameHint;
    @BindView(R.id.tv_phone_hint)
    TextView tvPhoneHint;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.tv_address_hint)
    TextView tvAddressHint;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_address)
    EditText etAddress;
    @BindView(R.id.switch_default)
    Switch switchDefault;
    /**
     * 1 while the default switch is on and 0 otherwise. It starts at 0 and only the switch
     * listener changes it, so a loaded address with is_checked 1 reaches this field through
     * setChecked firing the listener.
     */
    private int isDefault;
    /**
     * Address id from the "aid" extra, defaulting to 0 when absent; the load, modify and delete
     * requests send it.
     */
    private int aid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_address);
        ButterKnife.bind(this);
        mMode = getIntent().getIntExtra(EXTRA_MODE, MODE_ADD);
        aid = getIntent().getIntExtra("aid", 0);
        if (MODE_EDIT == mMode) {
            setTitle("编辑收货地址");
            tvNameHint.setVisibility(View.GONE);
            tvPhoneHint.setVisibility(View.GONE);
            tvAddressHint.setVisibility(View.GONE);
            // Runs only after ButterKnife.bind, because the success callback writes into the bound
            // fields and the switch.
            editAddressReq();
        } else {
            setTitle("添加收货地址");
            tvDelete.setVisibility(View.GONE);
        }

        showForwardView("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        // Mirrors the switch into isDefault so the save requests can send it as an int instead of
        // reading the switch.
        switchDefault.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isDefault = 1;
                } else {
                    isDefault = 0;
                }
            }
        });
    }

    /**
     * Checks name, then phone, then address, and stops at the first empty one with a single toast.
     * Text is not trimmed here, so a field holding only spaces passes.
     */
    private void save() {
        if (TextUtils.isEmpty(etName.getText().toString())) {
            Utils.showOwerToast(EditAddressActivity.this, "姓名不能为空");
            return;
        }
        if (TextUtils.isEmpty(etPhone.getText().toString())) {
            Utils.showOwerToast(EditAddressActivity.this, "电话不能为空");
            return;
        }
        if (TextUtils.isEmpty(etAddress.getText().toString())) {
            Utils.showOwerToast(EditAddressActivity.this, "地址不能为空");
            return;
        }

        // Any mode other than MODE_ADD, including an unexpected value from the extra, takes the
        // modify path.
        if (mMode == MODE_ADD) {
            addAddressReq();
        } else {
            modifyAddressReq();
        }
    }

    @OnClick(R.id.tv_delete)
    public void onViewClicked() {
        deleteAddressReq();
    }

    /**
     * Posts only the address id with the user credentials. On failure the server message is
     * toasted and the screen stays open; on success it closes.
     */
    private void deleteAddressReq() {
        BasePost basePost = new BasePost();
        basePost.putParam("userId", User.getInstance().getUserId());
        basePost.putParam("token", User.getInstance().getToken());
        basePost.putParam("aid", aid);
        HttpClient.getInstance(this).doRequestPost("/user/del_address", basePost, RootReturn.class, new HttpClient.OnRequestListener<RootReturn>() {
            @Override
            public void onRequestFail(String msg) {
                Utils.showOwerToast(EditAddressActivity.this, msg);
            }

            @Override
            public void onRequestSuccess(RootReturn entity) {
                finish();
            }
        });
    }

    /**
     * Unlike modifyAddressReq, this request sends no aid, only the form values and the default
     * flag.
     */
    private void addAddressReq() {
        BasePost basePost = new BasePost();
        basePost.putParam("userId", User.getInstance().getUserId());
        basePost.putParam("token", User.getInstance().getToken());
        basePost.putParam("phone", etPhone.getText().toString());
        basePost.putParam("address", etAddress.getText().toString());
        basePost.putParam("name", etName.getText().toString());
        basePost.putParam("is_checked", isDefault);
        HttpClient.getInstance(this).doRequestPost("/user/add_address", basePost, RootReturn.class, new HttpClient.OnRequestListener<RootReturn>() {
            @Override
            public void onRequestFail(String msg) {
                Utils.showOwerToast(EditAddressActivity.this, msg);
            }

            @Override
            public void onRequestSuccess(RootReturn entity) {
                finish();
            }
        });
    }

    /**
     * Sends the same form values as addAddressReq plus aid, so the server updates that address.
     */
    private void modifyAddressReq() {
        BasePost basePost = new BasePost();
        basePost.putParam("userId", User.getInstance().getUserId());
        basePost.putParam("token", User.getInstance().getToken());
        basePost.putParam("phone", etPhone.getText().toString());
        basePost.putParam("address", etAddress.getText().toString());
        basePost.putParam("is_checked", isDefault);
        basePost.putParam("aid", aid);
        basePost.putParam("name", etName.getText().toString());
        HttpClient.getInstance(this).doRequestPost("/user/set_address", basePost, RootReturn.class, new HttpClient.OnRequestListener<RootReturn>() {
            @Override
            public void onRequestFail(String msg) {
                Utils.showOwerToast(EditAddressActivity.this, msg);
            }

            @Override
            public void onRequestSuccess(RootReturn entity) {
                finish();
            }
        });
    }

    /**
     * Loads the existing address for aid to fill the form, despite its name. If the response has
     * no info, the fields are left empty and no message is shown.
     */
    private void editAddressReq() {
        BasePost basePost = new BasePost();
        basePost.putParam("userId", User.getInstance().getUserId());
        basePost.putParam("token", User.getInstance().getToken());
        basePost.putParam("aid", aid);
        HttpClient.getInstance(this).doRequestPost("/user/edit_address", basePost, EditAddressReturn.class, new HttpClient.OnRequestListener<EditAddressReturn>() {
            @Override
            public void onRequestFail(String msg) {
                Utils.showOwerToast(EditAddressActivity.this, msg);
            }

            @Override
            public void onRequestSuccess(EditAddressReturn entity) {
                if (null != entity.getInfo()) {
                    etAddress.setText(entity.getInfo().getAddress());
                    etPhone.setText(entity.getInfo().getPhone());
                    etName.setText(entity.getInfo().getName());
                    switchDefault.setChecked(entity.getInfo().getIs_checked() == 1);
                }

            }
        });
    }
}

/*
 * Renders a technician detail page as one RecyclerView: a header row with the worker's profile,
 * rating and review count, followed by one row per review. The header also wires up three buttons.
 * One opens a dialog that posts a new review to /worker/worker_comment. The other two fetch an
 * image address from /worker/show_pic, as type 1 or type 2, and show it in a dialog of its own.
 * Each dialog is built on first click and kept in a field, and getPicReq reuses the image view and
 * loading label held by that dialog on later clicks.
 */
package com.dravelor.xiaqihui.ui.adapter;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dravelor.xiaqihui.R;
import com.dravelor.xiaqihui.model.TechnicianAppraise;
import com.dravelor.xiaqihui.model.User;
import com.dravelor.xiaqihui.model.WorkerData;
import com.dravelor.xiaqihui.okhttp.HttpClient;
import com.dravelor.xiaqihui.okhttp.model.BasePost;
import com.dravelor.xiaqihui.okhttp.model.RootReturn;
import com.dravelor.xiaqihui.okhttp.model.StringBaseReturn;
import com.dravelor.xiaqihui.ui.view.CircleImageView;
import com.dravelor.xiaqihui.utils.ImageLoadOptions;
import com.dravelor.xiaqihui.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Position 0 is a header with the technician profile and three click actions. Positions 1..n show
 * appraiseList entries 0..n-1.
 */
public class TechnicianDetailAppraiseListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Null until setStoreList is called; the review at index i sits at adapter position i + 1.
     */
    private List<TechnicianAppraise> appraiseList;
    private Context mContext;
    private WorkerData workerData;
    /**
     * Shown in brackets in the header, for example 12 gives "(12)"; it is passed separately, so it
     * can differ from the list size.
     */
    private int appraiseCounts;
    /**
     * Each is created on first use by its init method and reused afterwards: mDialog holds the
     * review form, mDaShangDialog the type 1 image and mBaoDanDialog the type 2 image.
     */
    private Dialog mDialog, mDaShangDialog, mBaoDanDialog;
    /**
     * ivCode and tvLoading belong to the type 1 dialog, and ivCode1 and tvLoading1 to the type 2
     * dialog; each pair stays null until its dialog is built.
     */
    private ImageView ivCode, ivCode1;
    private TextView tvLoading, tvLoading1;
    /**
     * Sent as the id parameter in both the image request and the review post.
     */
    private int technicianId;

    private static final int ITEM_TYPE_HEADER = 1;
    private static final int ITEM_TYPE_APPRAISE = 2;


    public TechnicianDetailAppraiseListAdapter(Context context, int id) {
        mContext = context;
        technicianId = id;
    }

    /**
     * Unlike setHeaderData, this does not notify the adapter; the new rows and count appear only
     * after the caller notifies it.
     */
    public void setStoreList(List<TechnicianAppraise> objects, int counts) {
        appraiseList = objects;
        appraiseCounts = counts;
    }

    /**
     * The header shows it at once, also when the reviews arrived first.
     */
    public void setHeaderData(WorkerData data) {
        workerData = data;
        notifyItemChanged(0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View view;
        if (viewType == ITEM_TYPE_HEADER) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_technician, parent, false);
            viewHolder = new HeaderHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_appraise, parent, false);
            viewHolder = new InfoHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof HeaderHolder) {
            final HeaderHolder headerHolder = (HeaderHolder) holder;
            // Until setHeaderData supplies a worker, the header stays as inflated, with no click
            // listeners attached.
            if (workerData == null) {
                return;
            } else {
                ImageLoader.getInstance().displayImage(workerData.getAvatar(), headerHolder.ivPortrait, ImageLoadOptions.getOptions(R.drawable.header_default));
                headerHolder.tvName.setText(workerData.getName());
                headerHolder.tvAge.setText(workerData.getAge() + "岁");
                headerHolder.tvAuthCode.setText(workerData.getCert_sn());
                // The star string is parsed only when Utils.isDouble accepts it, for example "4.5"
                // gives 4.5 stars; otherwise the bar is left as it was.
                if (Utils.isDouble(workerData.getStar())) {
                    headerHolder.ratingBar.setRating(Float.parseFloat(workerData.getStar()));
                }
                headerHolder.tvWordAge.setText(workerData.getWork_years() + "年");
                headerHolder.tvServiceCount.setText(Utils.getUnitStr(workerData.getService_num(), "名"));
                headerHolder.tvWorkType.setText(workerData.getCraft_name());
                // The three listeners are set anew on every header bind, replacing the earlier
                // ones.
                headerHolder.ivAppraise.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mDialog == null) {
                            initDesignerDialog(mContext);
                        }
                        mDialog.show();
                    }
                });
                headerHolder.llBaodan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Building the type 2 dialog does not show it; getPicReq shows it once the
                        // request succeeds.
                        if (mBaoDanDialog == null) {
                            initBaoDanDialog(mContext);
                        }
                        getPicReq(2, ivCode1, tvLoading1);
                    }
                });
                headerHolder.llShang.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mDaShangDialog == null) {
                            initDashangDialog(mContext);
                        }
                        // The dialog is shown by getPicReq on success, not here; if the request
                        // fails, only a toast appears.
                        getPicReq(1, ivCode, tvLoading);
                    }
                });
                headerHolder.tvAppraiseNum.setText("(" + appraiseCounts + ")");
            }
        } else if (holder instanceof InfoHolder) {
            final InfoHolder infoHolder = (InfoHolder) holder;
            // Shifted by one for the header, so position 1 reads the first review.
            TechnicianAppraise info = appraiseList.get(position - 1);
            if (info == null) {
                return;
            } else {
                ImageLoader.getInstance().displayImage(info.getAvatar(), infoHolder.civHeader, ImageLoadOptions.getOptions(R.drawable.header_default));
                infoHolder.tvNickname.setText(info.getNickname());
                infoHolder.tvTime.setText(info.getAdd_time());
                infoHolder.tvContent.setText(info.getContent());
                // Here the star value is passed straight to the bar, unlike the header, which
                // parses a string.
                infoHolder.ratingBar.setRating(info.getStar());
            }
        }
    }

    @Override
    public int getItemCount() {
        // One more than the review count for the header: a null list gives 1, and 5 reviews give
        // 6.
        return appraiseList == null ? 1 : appraiseList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return ITEM_TYPE_HEADER;
        } else {
            return ITEM_TYPE_APPRAISE;
        }
    }


    public static class InfoHolder extends RecyclerView.ViewHolder {
        TextView tvNickname, tvContent, tvTime;
        RatingBar ratingBar;
        CircleImageView civHeader;

        public InfoHolder(View view) {
            super(view);
            tvNickname = view.findViewById(R.id.tv_nickname);
            tvContent = view.findViewById(R.id.tv_content);
            ratingBar = view.findViewById(R.id.ratingBar);
            tvTime = view.findViewById(R.id.tv_time);
            civHeader = view.findViewById(R.id.civ_header);

        }
    }

    public static class HeaderHolder extends RecyclerView.ViewHolder {
        CircleImageView ivPortrait;
        TextView tvName, tvAge, tvAuthCode, tvWorkType, tvWordAge, tvServiceCount, tvAppraiseNum;
        RatingBar ratingBar;
        LinearLayout llShang, llBaodan;
        ImageView ivAppraise;

        public HeaderHolder(View view) {
            super(view);
            ivPortrait = view.findViewById(R.id.iv_portrait);
            tvName = view.findViewById(R.id.tv_name);
            tvAge = view.findViewById(R.id.tv_age);
            tvAuthCode = view.findViewById(R.id.tv_auth_code);
            ratingBar = view.findViewById(R.id.ratingBar);
            tvWorkType = view.findViewById(R.id.tv_work_type);
            tvWordAge = view.findViewById(R.id.tv_word_age);
            tvServiceCount = view.findViewById(R.id.tv_service_count);
            llShang = view.findViewById(R.id.ll_shang);
            llBaodan = view.findViewById(R.id.ll_baodan);
            tvAppraiseNum = view.findViewById(R.id.tv_appraise_num);
            ivAppraise = view.findViewById(R.id.iv_appraise);
        }
    }


    /**
     * Builds the review form dialog. Its commit button reads the rating and text at the moment of
     * the click and passes them to commitAppraise.
     */
    private void initDesignerDialog(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_appraise, null);
        final EditText etMessage = contentView.findViewById(R.id.et_message);
        final RatingBar ratingBar = contentView.findViewById(R.id.ratingBar);
        TextView tvCommit = contentView.findViewById(R.id.tv_commit);
        tvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commitAppraise(ratingBar.getRating(), etMessage.getText().toString());
            }
        });
        mDialog = new Dialog(context, R.style.dialog);
        mDialog.setContentView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Builds the type 1 image dialog, whose close icon dismisses it. The image view and label are
     * stored in fields so that later getPicReq calls can fill them.
     */
    private void initDashangDialog(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_dashang, null);
        ivCode = contentView.findViewById(R.id.iv_code);
        ImageView ivBack = contentView.findViewById(R.id.iv_close);
        tvLoading = contentView.findViewById(R.id.tv_loading);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDaShangDialog.dismiss();
            }
        });
        mDaShangDialog = new Dialog(context, R.style.dialog);
        mDaShangDialog.setContentView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        getPicReq(1, ivCode, tvLoading);
    }

    /**
     * Builds the type 2 image dialog; its image view and loading label go into ivCode1 and
     * tvLoading1, and the back icon dismisses it.
     */
    private void initBaoDanDialog(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_baodan, null);
        ivCode1 = contentView.findViewById(R.id.touchImageView);
        ImageView ivBack = contentView.findViewById(R.id.iv_back);
        tvLoading1 = contentView.findViewById(R.id.tv_loading);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBaoDanDialog.dismiss();
            }
        });
        mBaoDanDialog = new Dialog(context, R.style.dialog);
        mBaoDanDialog.setContentView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Posts the technician id and the image type, 1 or 2, then fills the given image view and
     * label from the returned address. On success it shows the dialog held in the field for that
     * type, so the dialog for that type must already be built before this is called.
     */
    private void getPicReq(final int type, final ImageView imageView, final TextView textView) {
        BasePost basePost = new BasePost();
        basePost.putParam("id", technicianId);
        basePost.putParam("type", type);
        HttpClient.getInstance(mContext).doRequestPost("/worker/show_pic", basePost, StringBaseReturn.class, new HttpClient.OnRequestListener<StringBaseReturn>() {
            @Override
            public void onRequestFail(String msg) {
                Utils.showOwerToast(mContext, msg);
            }

            @Override
            public void onRequestSuccess(StringBaseReturn entity) {
                // The dialog opens either way; with null data it says there is nothing to show.
                if (type == 1) {
                    mDaShangDialog.show();
                } else {
                    mBaoDanDialog.show();
                }
                if (entity.getData() == null) {
                    textView.setText("暂无相关资源");
                } else {
                    // The loading label is hidden and the image view made visible only once an
                    // address has arrived.
                    textView.setVisibility(View.GONE);
                    imageView.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(entity.getData(), imageView, ImageLoadOptions.getOptionsDefault());
                }
            }
        });
    }

    /**
     * Without a stored token nothing is sent, and a toast asks the user to log in. Otherwise the
     * rating goes as text, for example 4.5 becomes "4.5", together with the content, token and
     * user id.
     */
    private void commitAppraise(float rating, String content) {
        if (TextUtils.isEmpty(User.getInstance().getToken())) {
            Utils.showOwerToast(mContext, "你还未登录，请登录后再做评论");
        } else {
            BasePost basePost = new BasePost();
            basePost.putParam("id", technicianId);
            basePost.putParam("star", String.valueOf(rating));
            basePost.putParam("content", content);
            basePost.putParam("token", User.getInstance().getToken());
            basePost.putParam("userId", User.getInstance().getUserId());
            HttpClient.getInstance(mContext).doRequestPost("/worker/worker_comment", basePost, RootReturn.class, new HttpClient.OnRequestListener<RootReturn>() {
                @Override
                public void onRequestFail(String msg) {
                    Utils.showOwerToast(mContext, msg);
                }

                @Override
                public void onRequestSuccess(RootReturn entity) {
                    Utils.showOwerToast(mContext, "评论提交成功！");
                    // Only a successful post closes the form; after a failure it stays open with
                    // the entered text.
                    mDialog.dismiss();
                }
            });
        }
    }
}

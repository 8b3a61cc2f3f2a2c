/*
 * Feeds BannerItem images into a banner view. onCreateHolder builds one rounded ImageView per page
 * that fills the page. onBindView loads each item's image into that view through GlideUtils, using
 * the RequestManager supplied to the constructor.
 */
package com.bradenia.common.utils;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.RequestManager;
import com.kotlin.android.lib.R;
import com.kotlin.android.lib.utils.GlideUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class BannerExampleAdapter extends BannerAdapter<BannerItem, BannerExampleAdapter.BannerViewHolder> {

    /**
     * Held so every bind loads through the same caller-supplied Glide RequestManager, whose
     * lifecycle governs those loads.
     */
    private RequestManager mRequestManager;

    public BannerExampleAdapter(RequestManager requestManager,List<BannerItem> datas) {
        super(datas);
        mRequestManager = requestManager;
    }

    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        RoundedImageView imageView = new RoundedImageView(parent.getContext());
        // getDimension returns the radius in pixels, so the corner rounding scales with screen
        // density.
        imageView.setCornerRadius(Utils.getApp().getResources().getDimension(R.dimen.res_dp_8));
        //注意，必须设置为match_parent
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // FIT_XY stretches the image to fill the page exactly, ignoring its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return new BannerViewHolder(imageView);
    }



    @Override
    public void onBindView(BannerViewHolder holder, BannerItem data, int position, int size) {
        // The same default banner drawable is passed for both drawable arguments, so one fallback
        // image covers both cases.
        GlideUtils.INSTANCE.display(mRequestManager, data.getImage(),holder.imageView, R.drawable.ic_banner_default,R.drawable.ic_banner_default);
    }

    /**
     * Keeps a typed reference to the ImageView, so onBindView can load into it without casting
     * itemView.
     */
    static class BannerViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;

        public BannerViewHolder(ImageView view) {
            super(view);
            this.imageView = view;
        }
    }
}

/*
 * Shows a list of blocked users with avatar, name and divider, and lets each row lift the block.
 * Holders come from createUserHolder and are filled by bindUser, which loads the avatar through
 * Glide as a circle. bindUser also hides the divider on the last row and wires the action button
 * to send a resetForbid request through MessageRequest with the signed-in user's rid and the row
 * user's rid. The list passed to the constructor is stored as given, not copied.
 */
package com.pridatra.videoliveplatform.adapter;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.activity.ShieldManagerActivity;
import com.pridatra.videoliveplatform.model.im.User;
import com.pridatra.videoliveplatform.api2.MessageRequest;

import java.util.ArrayList;

import tv.panda.imagelib.CircleTransform;
import tv.panda.videoliveplatform.AppServices;

public class UserShieldAdapter extends RecyclerView.Adapter{

    ArrayList<User> users;
    MessageRequest userRequest;
    Context context;
    /**
     * Left padding in pixels for each divider, cast to int when bound.
     */
    float paddingLeft;


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder is a UserViewHolder, since only one view type is created.
        bindUser((UserViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createUserHolder(parent, viewType);
    }

    public UserShieldAdapter(Context context, MessageRequest messageRequest, ArrayList<User> users,float paddingLeft){
        this.users=users;
        this.context=context;
        this.userRequest=messageRequest;
        this.paddingLeft=paddingLeft;

    }

    /**
     * viewType is ignored; every row uses the same layout.
     */
    public UserViewHolder createUserHolder(ViewGroup parent, int viewType){
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.user_shied_list_item, parent, false);
        UserViewHolder mHolder=new UserViewHolder(view);
        return mHolder;

    }


    /**
     * The click handler captures the bound position and reads users.get(position) only when
     * clicked.
     */
    public void bindUser(UserViewHolder holder, final int position){
        loadAvatar(holder.avatarView, R.drawable.ic_avatar_default, R.drawable.ic_avatar_default, users.get(position).getUrl(), true);
        holder.dividerView.setPadding((int) paddingLeft, 0, 0, 0);
        // Hides the divider on the last row; INVISIBLE keeps its space so row heights stay equal.
        // With 3 users, position 2 gives 2 <= 2 and hides it.
        if(getItemCount() - 1 <= position){
            holder.dividerView.setVisibility(View.INVISIBLE);
        }else{
            holder.dividerView.setVisibility(View.VISIBLE);
        }
        holder.actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Casts the application context to AppServices to get the signed-in user's rid;
                // the request is tagged with ShieldManagerActivity.resetForbidTag, and users is
                // not changed here.
                userRequest.resetForbid(ShieldManagerActivity.resetForbidTag, String.valueOf(((AppServices)context.
                        getApplicationContext()).getAccountService().getUserInfo().rid), users.get(position).getRid());


            }
        });
        holder.nameView.setText(users.get(position).getUserName());

    }
    @Override
    public int getItemCount() {
        return users.size();
    }
    public void loadAvatar(ImageView imageView , @DrawableRes int placeholder,
                           @DrawableRes int error ,String imgUrl ,  boolean isCircle){
        // The placeholder shows while loading and the error image if loading fails; the circle
        // transform applies only when isCircle is true.
        DrawableRequestBuilder<String> wrb = Glide.with(context).load(imgUrl);
        wrb.placeholder(placeholder).error(error);
        if(isCircle) wrb.bitmapTransform(new CircleTransform(context));
        wrb.into(imageView);
    }

    /**
     * Caches the row's child views once, so binding skips findViewById.
     */
    public class UserViewHolder extends RecyclerView.ViewHolder{
        ImageView avatarView;
        ImageView dividerView;
        TextView nameView;
        TextView actionView;


        public UserViewHolder(View itemView) {
            super(itemView);
            avatarView=(ImageView)itemView.findViewById(R.id.image_avatar);
            nameView=(TextView)itemView.findViewById(R.id.name);
            actionView=(TextView)itemView.findViewById(R.id.text_button);
            dividerView=(ImageView)itemView.findViewById(R.id.divider);

        }
    }
}

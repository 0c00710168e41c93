package tv.panda.hudong.xingyan.liveroom.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.panda.hudong.library.bean.PkHostInfo;
import tv.panda.hudong.xingyan.R;
import tv.panda.imagelib.ImageHelper;

/**
 * @description 选择主播给PK PB赠送礼物UI
 */
public class GiftChooseAnchorView extends RelativeLayout implements View.OnClickListener {
	
	private Context context;
	private Listener listener;
	private ImageView selfIcon; //主播的头像
	private ImageView targetIcon;  //对手主播的头像
	private ImageView selfStatus; //主播选中状态标志 或者 选中主播给其点亮PK PB
	private ImageView targetStatus; //对手选中状态标志 或者 选中主播给其点亮PK PB
	
	private TextView selfNickname; //主播昵称
	private TextView targetNickname; //对手昵称
	
	private RelativeLayout selfLayout;  //主播的容器
	private RelativeLayout targetLayout; //对手的容器
	
	private RelativeLayout selfIconLayout; //主播头像的容器
	private RelativeLayout targetIconLayout; //对手头像的容器
	
	private PkHostInfo selfInfo; //主播自己的信息
	private PkHostInfo targetInfo;  //对手主播的信息
	
	// 颜色模式：1 选中自己时为蓝色，2 选中对手时为蓝色
	private int mode = 1;
	
	/**
	 * The listener may be null; selections still update the highlight but then report nothing.
	 */
	public GiftChooseAnchorView(Context context, Listener listener) {
		super(context);
		this.listener = listener;
		init(context);
		
	}
	
	private void init(Context context){
		this.context = context;
		// The inflated layout is attached to this view, so the findViewById lookups below search
		// it.
		LayoutInflater.from(this.context).inflate(R.layout.xy_pk_gift_send_choose_anchor, this, true);
		selfIcon = (ImageView) findViewById(R.id.iv_xy_pk_choose_self_icon);
		targetIcon = (ImageView) findViewById(R.id.iv_xy_pk_choose_neget_icon);
		
		selfNickname = (TextView) findViewById(R.id.tv_xy_pk_choose_self_nickname);
		targetNickname = (TextView) findViewById(R.id.tv_xy_pk_choose_neget_nickname);
		
		selfStatus = (ImageView) findViewById(R.id.iv_xy_pk_choose_self_status);
		targetStatus = (ImageView) findViewById(R.id.iv_xy_pk_choose_neget_status);
		
		selfLayout = (RelativeLayout) findViewById(R.id.rl_xy_pk_choose_self);
		selfLayout.setOnClickListener(this);
		targetLayout = (RelativeLayout) findViewById(R.id.rl_xy_pk_choose_neget);
		targetLayout.setOnClickListener(this);
		
		selfIconLayout = (RelativeLayout) findViewById(R.id.rl_xy_pk_choose_self_icon);
		targetIconLayout = (RelativeLayout) findViewById(R.id.rl_xy_pk_choose_neget_icon);
		
	}
	
	/**
	 * @description 绑定数据
	 * @param self 自己的信息
	 * @param target 对手的信息
	 * @param mode 颜色模式，1 选中自己时为蓝色，2 选中对手时为蓝色
	 */
	public void bind(PkHostInfo self, PkHostInfo target,int mode){
		this.selfInfo = self;
		this.targetInfo = target;
		this.mode = mode;
		
		// Null info, or an empty avatar or nickname, leaves the previous image and text in place,
		// so rebinding does not clear old values; the selection highlight is not reset here
		// either.
		if(self != null){
			
			if(!TextUtils.isEmpty(self.getAvatar())){
				
				ImageHelper.loadCircleImage(selfIcon, R.drawable.xy_user_info_host_default_avatar,
						R.drawable.xy_user_info_host_default_avatar, self.getAvatar());
			}
			
			if(!TextUtils.isEmpty(self.getNickname())){
				selfNickname.setText(self.getNickname());
			}
			
		}
		
		if(target != null){
			
			if(!TextUtils.isEmpty(target.getAvatar())){
				
				ImageHelper.loadCircleImage(targetIcon,R.drawable.xy_user_info_host_default_avatar,
						R.drawable.xy_user_info_host_default_avatar,target.getAvatar());
			}
			
			if(!TextUtils.isEmpty(target.getNickname())){
				targetNickname.setText(target.getNickname());
			}
			
		}
		
	}
	
	@Override
	public void onClick(View v) {
		
		int id = v.getId();
		
		// Clicks before bind, or with null info, are ignored and fire no callbacks.
		if(id == R.id.rl_xy_pk_choose_self){
			//对自己主播的点击
			if(this.selfInfo != null){
				selectSelf(selfInfo.getRid(), selfInfo.getXid());
			}
			
		}else if(id == R.id.rl_xy_pk_choose_neget){
			//对对手主播的点击
			if(this.targetInfo != null){
				selectTarget(this.targetInfo.getRid(),this.targetInfo.getXid());
			}
			
		}
	}
	
	/**
	 *
	 * @param rid
	 * @param xid
	 * @description 选中自己
	 */
	public void selectSelf(String rid,String xid){
		
		// Also callable directly, with rid and xid passed through as given rather than read from
		// selfInfo. Only mode 1 draws the self side blue; any other value draws it red.
		if(this.mode == 1){
			//直接点亮自己主播，蓝队
			
			selfStatus.setImageResource(R.drawable.xy_gift_choose_blue);
			selfStatus.setVisibility(VISIBLE);
			selfLayout.setBackgroundResource(R.drawable.xy_shape_living_follow_host_blue);
			selfIconLayout.setBackgroundResource(R.drawable.xy_shape_gift_send_choose_blue_bg);
			
			// Selecting one side always clears the other side's marker and backgrounds, so at most
			// one side is highlighted.
			targetStatus.setVisibility(GONE);
			targetLayout.setBackgroundResource(0);
			targetIconLayout.setBackgroundResource(0);
			
		}else {
			//直接点亮自己主播，红队
			
			selfStatus.setImageResource(R.drawable.xy_gift_choose_red);
			selfStatus.setVisibility(VISIBLE);
			selfLayout.setBackgroundResource(R.drawable.xy_shape_living_follow_host_red);
			selfIconLayout.setBackgroundResource(R.drawable.xy_shape_gift_send_choose_red_bg);
			
			targetStatus.setVisibility(GONE);
			targetLayout.setBackgroundResource(0);
			targetIconLayout.setBackgroundResource(0);
			
		}
		
		// Callbacks fire in the order rid, xid, then type, so a listener acting in onTypeSelected
		// already has both ids.
		if(this.listener != null){
			this.listener.onRidSelected(rid);
			this.listener.onXidSelected(xid);
			this.listener.onTypeSelected(Listener.GIFT_SEND_TYPE_MYSELF);
		}
		
	}
	
	/**
	 * @description 选中对手主播
	 * @param rid
	 * @param xid
	 */
	public void selectTarget(String rid,String xid){
		
		// Only mode 2 draws the target blue; mode 1 or any other value draws it red, mirroring
		// selectSelf.
		if(this.mode == 2){
			//选中对手主播，蓝队
			selfStatus.setVisibility(GONE);
			selfLayout.setBackgroundResource(0);
			selfIconLayout.setBackgroundResource(0);
			
			targetStatus.setImageResource(R.drawable.xy_gift_choose_blue);
			targetStatus.setVisibility(VISIBLE);
			targetLayout.setBackgroundResource(R.drawable.xy_shape_living_follow_host_blue);
			targetIconLayout.setBackgroundResource(R.drawable.xy_shape_gift_send_choose_blue_bg);
			
		}else {
			//选中对手主播，红队
			selfStatus.setVisibility(GONE);
			selfLayout.setBackgroundResource(0);
			selfIconLayout.setBackgroundResource(0);
			
			targetStatus.setImageResource(R.drawable.xy_gift_choose_red);
			targetStatus.setVisibility(VISIBLE);
			targetLayout.setBackgroundResource(R.drawable.xy_shape_living_follow_host_red);
			targetIconLayout.setBackgroundResource(R.drawable.xy_shape_gift_send_choose_red_bg);
			
		}
		
		// Same callback order as selectSelf, ending with GIFT_SEND_TYPE_TARGET.
		if(this.listener != null){
			this.listener.onRidSelected(rid);
			this.listener.onXidSelected(xid);
			this.listener.onTypeSelected(Listener.GIFT_SEND_TYPE_TARGET);
		}
		
	}
	
	/**
	 * @description 主播选中后的回调接口
	 */
	public interface Listener{
		
		/**
		 * 送给自己
		 */
		public static final int GIFT_SEND_TYPE_MYSELF = 100;
		/**
		 * 送给对手
		 */
		public static final int GIFT_SEND_TYPE_TARGET = 101;
		 
		/**
		 * @param type GIFT_SEND_TYPE_MYSELF 送给自己  GIFT_SEND_TYPE_TARGET 送给对手
		 */
		public void onTypeSelected(int type);
		
		/**
		 * rid 被送礼物或者点亮的主播rid
		 * @param rid
		 */
		public void onRidSelected(String rid);
		
		/**
		 * xid 被送礼物或者点亮的主播xid
		 * @param xid
		 */
		public void onXidSelected(String xid);
	}
	
}

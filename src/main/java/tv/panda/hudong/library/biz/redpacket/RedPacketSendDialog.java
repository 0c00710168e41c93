/*
 * Shows the dialog for sending a red packet. The user picks a price tier, sees that tier's gifts
 * and the secret key, and sends. show() asks the presenter for the tier list and a new key. The
 * presenter answers through fillGiftPackConf, fillSecretKey and setSendButtonEnabled. Picking a
 * tier through the price adapter's onItemSelected stores its price and fills the gift list. The
 * send button passes the host id, selected price, key and anchor flag back to the presenter.
 * Closing the dialog clears both lists, the price and the key, and disables sending, so each
 * show() starts with fresh data.
 */
package tv.panda.hudong.library.biz.redpacket;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.biz.redpacket.bean.GiftPackConf;
import tv.panda.hudong.library.ui.dialog.DialogView;

/**
 * @desc 红包赠送窗口
 */
public class RedPacketSendDialog
        implements DialogInterface.OnDismissListener, View.OnClickListener
        , RedPacketSendPriceAdapter.OnPriceItemSelectedListener
        , RedPacketSendView {

    private static final int GIFT_ITEM_MAX_COUNT = 4;// 显示礼物的最大数目
    private Context mContext;// 上下文
    private DialogView mDialogView;// 窗口视图
    private RecyclerView rcvPrice;// 价格选择视图
    private RedPacketSendPriceAdapter mRedPacketSendPriceAdapter;// 价格选择适配器
    private RedPacketSendPresenter mRedPacketSendPresenter;// 赠送红包逻辑类
    private RedPacketSendGiftAdapter mRedPacketSendGiftAdapter;// 礼物展示适配器
    private RecyclerView rcvGift;// 礼物展示视图
    private ImageView imgGiftMore;// 礼物更多图标
    private TextView txtSecretKey;// 密钥
    private TextView txtSend;// 赠送
    private ImageButton imbClose;// 关闭按钮
    private String mHostId;// 红包的主持人id
    private String mXType;// 聊天室类型
    private boolean mIsAnchorClient;// 是否主播端
    private String mSelectedPrice;// 被选中的红包的价格（限制条件）
    private String mSecretKey;// 密钥

    /**
     * 传入上下文、聊天室类型和是否主播端
     *
     * @param context
     * @param xType
     * @param isAnchorSend
     */
    public RedPacketSendDialog(Context context, String xType, boolean isAnchorSend) {
        mContext = context;
        mXType = xType;
        mIsAnchorClient = isAnchorSend;
        init();
    }

    /**
     * 设置主持人id
     *
     * @param hostid
     */
    public void setHostId(String hostid) {
        mHostId = hostid;
    }

    /**
     * 显示套餐礼物赠送窗
     */
    @Override
    public void show() {
        // Opening only when the dialog is not already showing avoids a second fetch and a second
        // key while it is open.
        if ((mDialogView != null) && !mDialogView.isShowing()) {
            // 获取红包数据
            if (mRedPacketSendPresenter != null) {
                // Both calls run before the dialog appears, and their results come back later
                // through the RedPacketSendView callbacks.
                mRedPacketSendPresenter.requestGiftPackConf(mContext, mXType);
                mRedPacketSendPresenter.generateSecretKey();
            }
            mDialogView.showDialog();
        }
    }

    /**
     * 关闭套餐礼物赠送窗
     */
    @Override
    public void dismiss() {
        if ((mDialogView != null) && mDialogView.isShowing()) {
            mDialogView.dismissDialog();
        }
    }

    @Override
    public void fillGiftPackConf(List<GiftPackConf> list) {
        // Before findView has built the adapters, the list is ignored.
        if ((mRedPacketSendGiftAdapter == null) || (mRedPacketSendPriceAdapter == null)) {
            return;
        }
        mRedPacketSendPriceAdapter.setGiftPackConf(list);
        // 默认选中第一项
        mRedPacketSendPriceAdapter.setSelect(0);
        mRedPacketSendPriceAdapter.notifyDataSetChanged();
    }

    @Override
    public void fillSecretKey(String skey) {
        mSecretKey = skey;
        // The key is stored for send and shown through the string resource's format pattern.
        String secret = String.format(mContext.getString(R.string.hd_red_packet_send_secret_key), mSecretKey);
        txtSecretKey.setText(secret);
    }

    @Override
    public void setSendButtonEnabled(boolean enabled) {
        // The view may not exist yet, so a call before findView does nothing.
        if (txtSend != null) {
            txtSend.setEnabled(enabled);
        }
    }

    /**
     * 初始化
     */
    private void init() {
        // initData runs first so the presenter exists before any view setup or show.
        initData();
        initView();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        mRedPacketSendPresenter = new RedPacketSendPresenter(this);
    }

    /**
     * 初始化视图
     */
    private void initView() {
        // 窗口视图
        View view = LayoutInflater.from(mContext).inflate(R.layout.hd_dialog_red_packet_send, null);
        mDialogView = new DialogView(mContext, view);
        mDialogView.setGravity(Gravity.CENTER);
        // This dialog's own onDismiss does the reset of lists, price, key and send button.
        mDialogView.setOnDialogDismissListener(this);
        findView(view);
    }

    /**
     * 寻找视图
     *
     * @param view
     */
    private void findView(View view) {
        // With a null view no widgets are looked up, and every widget field stays null.
        if (view == null) {
            return;
        }

        rcvPrice = (RecyclerView) view.findViewById(R.id.rcv_price);
        LinearLayoutManager priceLayoutManager = new LinearLayoutManager(mContext,
                LinearLayoutManager.HORIZONTAL, false);
        rcvPrice.setLayoutManager(priceLayoutManager);
        mRedPacketSendPriceAdapter = new RedPacketSendPriceAdapter(mContext, this);
        rcvPrice.setAdapter(mRedPacketSendPriceAdapter);

        rcvGift = (RecyclerView) view.findViewById(R.id.rcv_gift);
        LinearLayoutManager giftLayoutManager = new LinearLayoutManager(mContext
                , LinearLayoutManager.HORIZONTAL, false);
        rcvGift.setLayoutManager(giftLayoutManager);
        mRedPacketSendGiftAdapter = new RedPacketSendGiftAdapter(mContext);
        rcvGift.setAdapter(mRedPacketSendGiftAdapter);

        imgGiftMore = (ImageView) view.findViewById(R.id.img_gift_more);
        txtSecretKey = (TextView) view.findViewById(R.id.txt_secret_key);
        txtSend = (TextView) view.findViewById(R.id.txt_send);
        imbClose = (ImageButton) view.findViewById(R.id.imb_close);

        txtSend.setOnClickListener(this);
        imbClose.setOnClickListener(this);
    }


    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // 清空价格和礼物列表
        mRedPacketSendPriceAdapter.setGiftPackConf(null);
        mRedPacketSendPriceAdapter.notifyDataSetChanged();
        mRedPacketSendGiftAdapter.setGiftPackConfList(null);
        mRedPacketSendGiftAdapter.notifyDataSetChanged();

        // 关闭时将赠送按钮禁用
        setSendButtonEnabled(false);
        // Price and key are reset to empty strings, not null, until a new tier and key arrive.
        mSelectedPrice = "";
        mSecretKey = "";
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.imb_close) {
            // 关闭按钮
            dismiss();
        } else if (id == R.id.txt_send) {
            // 赠送按钮
            if (mRedPacketSendPresenter != null) {
                // mHostId is whatever setHostId last stored, and it is null if setHostId was never
                // called.
                mRedPacketSendPresenter.send(mContext, mHostId, mSelectedPrice, mSecretKey, mIsAnchorClient);
            }
        }
    }

    @Override
    public void onItemSelected(GiftPackConf priceConf) {
        if ((mRedPacketSendGiftAdapter == null) || (priceConf == null)) {
            return;
        }
        // 设置选中的价格
        mSelectedPrice = priceConf.prize;
        mRedPacketSendGiftAdapter.setGiftPackConfList(priceConf.list);
        mRedPacketSendGiftAdapter.notifyDataSetChanged();
        // 超过指定个数的礼物的处理
        imgGiftMore.setVisibility(mRedPacketSendGiftAdapter.getItemCount() > GIFT_ITEM_MAX_COUNT ? View.VISIBLE : View.GONE);
    }

}

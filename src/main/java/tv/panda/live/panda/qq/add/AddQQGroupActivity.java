/*
 * Hosts the screen for adding or editing one QQ group entry, which has a name, a number and a
 * link, each shown as a tappable row. onCreate inflates the layout and wires the click listeners.
 * It then builds an AddQQGroupPresenter, which registers itself through setPresenter, and hands
 * the launching Intent's extras to the presenter, which fills the rows through showGroupInfo.
 * Tapping a row opens an editor whose request code is the field type 1, 2 or 3, and
 * onActivityResult routes the returned text back through the presenter into setFieldText. Save
 * calls presenter.submit, which reads the fields through the getters and reports back through
 * showMessage, showError or onAddSuccess.
 */
package tv.panda.live.panda.qq.add;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;

import tv.panda.live.biz.xingyan.XYBiz;
import tv.panda.live.panda.R;
import tv.panda.live.panda.qq.list.QQGroupActivity;
import tv.panda.live.view.BaseActivity;

public class AddQQGroupActivity
        extends BaseActivity
        implements View.OnClickListener, QQGroupContract.QQGroupView
{
    TextView nameText;
    TextView numberText;
    TextView linkText;
    RelativeLayout nameRow;
    RelativeLayout numberRow;
    RelativeLayout linkRow;
    TextView tipText;
    Button saveButton;
    SimpleDraweeView numberIcon;
    /**
     * Set by the presenter's constructor through setPresenter; onClick checks it for null before
     * using it.
     */
    private QQGroupContract.QQGroupPresenter presenter;
    /**
     * Position and mode hold whatever showGroupInfo last received, and the presenter reads them
     * back through getPosition and isAddMode; addMode stays false until showGroupInfo runs.
     */
    private int position;
    private boolean addMode = false;

    @Override
    public void setPresenter(QQGroupContract.QQGroupPresenter presenter)
    {
        bindPresenter(presenter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pl_libpanda_add_qq_group_activity);
        initViews();
        // The presenter constructor declares throws Exception; a failure is printed and onCreate
        // carries on.
        try
        {
            new AddQQGroupPresenter(this, this);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Must run after the presenter is constructed, because it forwards the extras to
        // this.presenter.
        readIntent();
    }

    private void initViews()
    {
        this.nameText = ((TextView) findViewById(R.id.tv_ed_qq_g_name));
        this.numberText = ((TextView) findViewById(R.id.tv_ed_qq_g_number));
        this.linkText = ((TextView) findViewById(R.id.tv_ed_qq_g_link));
        this.nameRow = ((RelativeLayout) findViewById(R.id.rl_ed_qq_g_name));
        this.numberRow = ((RelativeLayout) findViewById(R.id.rl_ed_qq_g_number));
        this.linkRow = ((RelativeLayout) findViewById(R.id.rl_ed_qq_g_link));
        this.tipText = ((TextView) findViewById(R.id.tv_ed_qq_g_add_tip));
        this.saveButton = ((Button) findViewById(R.id.btn_qq_add_save));
        this.numberIcon = ((SimpleDraweeView) findViewById(R.id.iv_ed_qq_g_number));

        this.nameRow.setOnClickListener(this);
        this.numberRow.setOnClickListener(this);
        this.linkRow.setOnClickListener(this);
        this.tipText.setOnClickListener(this);
        this.saveButton.setOnClickListener(this);
    }

    private void readIntent()
    {
        Intent intent = getIntent();
        if (intent != null)
        {
            String qq_name = intent.getStringExtra("G_QQ_NAME");
            String qq_number = intent.getStringExtra("G_QQ_NUMBER");
            String qq_link = intent.getStringExtra("G_QQ_LINK");
            boolean add = intent.getBooleanExtra("ADD_OR_EDIT", false);
            // Missing extras give null strings, false for add mode and Integer.MAX_VALUE for the
            // position.
            int position = intent.getIntExtra("G_QQ_ITEM_POSITION", Integer.MAX_VALUE);
            this.presenter.loadGroup(qq_name, qq_number, qq_link, position, add);
        }
    }

    /**
     * Each row passes its field type (1 name, 2 number, 3 link) and current text to the presenter,
     * which starts the editor with that type as the request code; clicks do nothing until a
     * presenter is bound.
     */
    public void onClick(View v)
    {
        if ((v != null) && (this.presenter != null)) {
            if (v == this.nameRow) {
                this.presenter.openEditor(1, this.nameText != null ? this.nameText.getText().
                        toString() : "");
            } else if (v == this.numberRow) {
                this.presenter.openEditor(2, this.nameText != null ? this.numberText.getText().
                        toString() : "");
            } else if (v == this.linkRow) {
                this.presenter.openEditor(3, this.linkText != null ? this.linkText.getText().
                        toString() : "");
            } else if (v == this.tipText) {
                this.presenter.showTip();
            } else if (v == this.saveButton) {
                this.presenter.submit();
            }
        }
    }

    public void bindPresenter(QQGroupContract.QQGroupPresenter presenter)
    {
        this.presenter = presenter;
    }

    /**
     * Applies edited text to the row for type 1, 2 or 3; null or empty text clears the row, and
     * any other type is ignored.
     */
    public void setFieldText(int type, String text)
    {
        switch (type)
        {
            case 1:
                if (this.nameText != null) {
                    this.nameText.setText(TextUtils.isEmpty(text) ? "" : text);
                }
                break;
            case 2:
                if (this.numberText != null) {
                    this.numberText.setText(TextUtils.isEmpty(text) ? "" : text);
                }
                break;
            case 3:
                if (this.linkText != null) {
                    this.linkText.setText(TextUtils.isEmpty(text) ? "" : text);
                }
                break;
        }
    }

    /**
     * In edit mode the number row is made unclickable and its icon is hidden, so only the name and
     * the link can be changed; for example, add=false sets visibility 4 (View.INVISIBLE) and
     * clickable to false.
     */
    public void showGroupInfo(String name, String number, String link, int position, boolean add)
    {
        this.addMode = add;
        this.position = position;
        if (this.numberIcon != null)
        {
            this.numberIcon.setVisibility(add ? 0 : 4);
            this.numberRow.setClickable(add);
        }
        if (this.nameText != null) {
            this.nameText.setText(name);
        }
        if (this.numberText != null) {
            this.numberText.setText(number);
        }
        if (this.linkText != null) {
            this.linkText.setText(link);
        }
    }

    /**
     * With a message, shows it together with the code through a formatted string resource; with a
     * null or empty message, shows a generic unknown-error text. A toast duration of 0 is
     * Toast.LENGTH_SHORT.
     */
    public void showError(String code, String msg)
    {
        if (!TextUtils.isEmpty(msg))
        {
            Toast.makeText(this, getString(R.string.pl_libres_error_, new Object[] { msg, code }), 0).show();
        }
        else
        {
            Toast.makeText(this, R.string.pl_libpanda_qq_add_error_un_know, 0).show();
        }
    }

    /**
     * The result is set before finish so that it is delivered to the activity that started this
     * screen for a result.
     */
    public void onAddSuccess()
    {
        Toast.makeText(this, R.string.pl_libpanda_qq_group_add_success_text, 0).show();
        returnToList();
        finish();
    }

    private void returnToList()
    {
        Intent intent = new Intent(this, QQGroupActivity.class);
        // The Intent carries no extras, so the result code is the only data returned.
        setResult(17, intent);
    }

    /**
     * Each getter returns the row's current text, or an empty string when the view was not found;
     * submit validates these values.
     */
    public String getGroupName()
    {
        return this.nameText != null ? this.nameText.getText().toString() : "";
    }

    public String getGroupNumber()
    {
        return this.numberText != null ? this.numberText.getText().toString() : "";
    }

    public String getGroupLink()
    {
        return this.linkText != null ? this.linkText.getText().toString() : "";
    }

    public void showMessage(int messageId)
    {
        if (messageId != 0) {
            Toast.makeText(this, messageId, 0).show();
        }
    }

    public boolean isAddMode()
    {
        return this.addMode;
    }

    public int getPosition()
    {
        return this.position;
    }

    /**
     * Request codes match the field types that openEditor passes, and the editor's text comes back
     * under the "GROUP_TYPE" extra; a null data Intent leaves every field unchanged.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            switch (requestCode)
            {
                case 1:
                    String name = data.getStringExtra("GROUP_TYPE");
                    this.presenter.onEditResult(1, name);
                    break;
                case 2:
                    String number = data.getStringExtra("GROUP_TYPE");
                    this.presenter.onEditResult(2, number);
                    break;
                case 3:
                    String link = data.getStringExtra("GROUP_TYPE");
                    this.presenter.onEditResult(3, link);
            }
        }
    }

    protected void onDestroy()
    {
        super.onDestroy();
        // Cancels requests under the same "addOrEditQQGroup" tag that the presenter's submit uses
        // for the save call.
        XYBiz.getInstance().cancelRequests("addOrEditQQGroup");
    }
}

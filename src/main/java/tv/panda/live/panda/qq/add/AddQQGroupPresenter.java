/*
 * Drives the add/edit QQ group screen for a view and the Activity that hosts it. It starts
 * EditQQActivity to edit a single field, starts QQTipActivity, and pushes loaded or edited values
 * into the view. On submit it validates the name, number and link in that order before sending
 * them with XYBiz.addQq. Every view call goes through the object returned by ViewProxy.create
 * rather than the raw view.
 */
package tv.panda.live.panda.qq.add;

import android.app.Activity;
import android.content.Intent;

import tv.panda.live.biz.xingyan.XYBiz;
import tv.panda.live.panda.R;
import tv.panda.live.panda.qq.edit.EditQQActivity;
import tv.panda.live.panda.qq.tip.QQTipActivity;
import tv.panda.live.panda.qq.util.QQGroupUtils;
import tv.panda.live.view.ViewProxy;

public class AddQQGroupPresenter
  implements QQGroupContract.QQGroupPresenter
{
  private static final String TAG = AddQQGroupPresenter.class.getSimpleName();
  private QQGroupContract.QQGroupView view;
  private Activity activity;
  
  public AddQQGroupPresenter(QQGroupContract.QQGroupView view, Activity activity)
    throws Exception
  {
    // setPresenter is called on the wrapped view, so the view receives this presenter during
    // construction.
    this.view = ((QQGroupContract.QQGroupView)ViewProxy.create(view, activity));
    this.view.setPresenter(this);
    this.activity = activity;
  }
  
  public void start() {}
  
  /**
   * Only types 1, 2 and 3 open the editor; the type doubles as the request code, which the
   * activity's onActivityResult uses to pick the field. Nothing starts once the activity is
   * finishing.
   */
  public void openEditor(int type, String text)
  {
    switch (type)
    {
      case 1: 
      case 2: 
      case 3: 
        if ((this.activity != null) && (!this.activity.isFinishing()))
        {
          Intent intent = new Intent(this.activity, EditQQActivity.class);
          intent.putExtra("GROUP_TYPE", type);
          intent.putExtra("GROUP_TEXT", text);
          this.activity.startActivityForResult(intent, type);
        }
        break;
    }
  }
  
  public void showTip()
  {
    if ((this.activity != null) && (!this.activity.isFinishing()))
    {
      Intent intent = new Intent(this.activity, QQTipActivity.class);
      this.activity.startActivity(intent);
    }
  }
  
  public void submit()
  {
    if (this.view != null)
    {
      String name = this.view.getGroupName();
      String number = this.view.getGroupNumber();
      String link = this.view.getGroupLink();
      boolean isAdd = this.view.isAddMode();
      this.view.getPosition();
      // Checks stop at the first failure and show a single message; for example, name "abcd" with
      // number "12345" passes the name check but fails the number check (5 digits), so only the
      // number tip is shown.
      if (!QQGroupUtils.isValidName(name))
      {
        this.view.showMessage(R.string.pl_libpanda_qq_input_tip_text);
      }
      else if (!QQGroupUtils.isValidNumber(number))
      {
        this.view.showMessage(R.string.pl_libpanda_qq_format_text_tip);
      }
      else if (!QQGroupUtils.isLink(link))
      {
        this.view.showMessage(R.string.pl_libpanda_qq_group_link_tip);
      }
      else if ((this.activity != null) && (!this.activity.isFinishing()))
      {
        // The isAdd flag is sent with the request, and both success and failure are reported back
        // through the view.
        XYBiz.getInstance().addQq(this.activity, "addOrEditQQGroup", name, number, link, isAdd, new XYBiz.AddQqCallback()
        {
          public void onAdded()
          {
            AddQQGroupPresenter.this.view.onAddSuccess();
          }
          
          public void onFailure(String code, String msg)
          {
            AddQQGroupPresenter.this.view.showError(code, msg);
          }
        });
      }
    }
  }
  
  /**
   * onEditResult and loadGroup only forward their arguments to the view.
   */
  public void onEditResult(int type, String text)
  {
    this.view.setFieldText(type, text);
  }
  
  public void loadGroup(String name, String number, String link, int position, boolean isAdd)
  {
    this.view.showGroupInfo(name, number, link, position, isAdd);
  }
}

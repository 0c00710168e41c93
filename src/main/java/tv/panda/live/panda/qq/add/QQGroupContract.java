/*
 * Defines the two sides of the add/edit QQ group screen: a view that shows and returns the three
 * field values, and a presenter that the view calls for clicks, incoming data and saving. The
 * implementations use int field types 1 for name, 2 for number and 3 for link.
 */
package tv.panda.live.panda.qq.add;

import android.support.annotation.UiThread;

import tv.panda.live.util.BasePresenter;
import tv.panda.live.util.BaseView;

public interface QQGroupContract
{
  public static abstract interface QQGroupView
    extends BaseView<QQGroupContract.QQGroupPresenter>
  {
    @UiThread
    public abstract void setFieldText(int paramInt, String paramString);
    
    @UiThread
    public abstract void showGroupInfo(String paramString1, String paramString2, String paramString3, int paramInt, boolean paramBoolean);
    
    @UiThread
    public abstract void showError(String paramString1, String paramString2);
    
    @UiThread
    public abstract void onAddSuccess();
    
    @UiThread
    public abstract String getGroupName();
    
    @UiThread
    public abstract String getGroupNumber();
    
    @UiThread
    public abstract String getGroupLink();
    
    @UiThread
    public abstract void showMessage(int paramInt);
    
    @UiThread
    public abstract boolean isAddMode();
    
    @UiThread
    public abstract int getPosition();
  }
  
  public static abstract interface QQGroupPresenter
    extends BasePresenter
  {
    public abstract void showTip();
    
    /**
     * Takes name, number, link, list position and the add flag, in that order.
     */
    public abstract void loadGroup(String paramString1, String paramString2, String paramString3, int paramInt, boolean paramBoolean);
    
    public abstract void openEditor(int paramInt, String paramString);
    
    public abstract void submit();
    
    public abstract void onEditResult(int paramInt, String paramString);
  }
}

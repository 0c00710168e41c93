/*
 * Keeps the host's chosen live category in sync with one TextView. setCategory stores the category
 * value and display name, then writes the name or a prompt into the view. updateType first sends
 * the chosen type to the server through PandaInfoBiz, and only on success calls setCategory, shows
 * a toast and posts a UserInfoStore event on the default EventBus. hasType reports whether a real
 * name is showing rather than a prompt.
 */
package tv.panda.live.panda.view.category;

import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import org.greenrobot.eventbus.EventBus;

import tv.panda.live.biz.c.PandaInfoBiz;
import tv.panda.live.panda.R;
import tv.panda.live.session.UserInfoStore;

public class CategoryPicker {

    private TextView textView;
    private CharSequence typeName = "";
    private CharSequence cateName = "";

    /**
     * Starts from setCategory with two empty values, so the view shows the select-live-class
     * prompt and hasType returns false until a category is set; the TextView must be non-null
     * because its context is read at once.
     */
    public CategoryPicker(TextView tvClassification) {
        textView = tvClassification;
        this.setCategory("", "");
    }

    /**
     * An empty cate wins over any type passed in, so setCategory("", "Music") still shows the
     * select-live-class prompt, while setCategory("7", "") falls back to the select-type prompt.
     */
    public void setCategory(CharSequence cate, CharSequence type) {
        if (TextUtils.isEmpty(cate)) {
            type = textView.getContext().getString(R.string.pl_libpanda_selectliveclass);
        }

        this.cateName = cate;
        this.typeName = TextUtils.isEmpty(type) ? textView.getContext().getString(R.string.pl_libpanda_select_type_text) : type;
        textView.setText(this.typeName);
    }

    public boolean hasType() {
        // Because setCategory never leaves typeName empty, only the comparison with the "select
        // type" and "select live class" prompts decides this result.
        return !TextUtils.isEmpty(typeName) && !typeName.equals(textView.getContext().getString(R.string.pl_libpanda_select_type_text))
                && !typeName.equals(textView.getContext().getString(R.string.pl_libpanda_selectliveclass));
    }

    public CharSequence getTypeName() {
        return typeName;
    }

    public CharSequence getCategoryName() {
        return cateName;
    }

    public TextView getTextView() {
        return textView;
    }

    /**
     * The callbacks capture typeName and typeId, and typeId is passed as the category value, so
     * after a successful update getCategoryName returns the id.
     */
    public void updateType(final String typeName, final String typeId) {
        PandaInfoBiz.getInstance().modifyHostInfo(textView.getContext().getApplicationContext(), "modifyHostInfo", typeId, new PandaInfoBiz.ModifyHostCallback() {

            @Override
            public void onSuccess() {
                String str = "已选择“" + typeName + "”";
                setCategory(typeId, typeName);
                Toast.makeText(textView.getContext().getApplicationContext(), str, Toast.LENGTH_SHORT).show();
                EventBus.getDefault().post(new UserInfoStore(typeId, typeName, 5));
            }

            @Override
            public void onFailure(String code, String msg) {
                String str = "设置分类为“" + typeName + "”失败！";
                // A non-empty server message is shown in place of the local failure text, and the
                // picker state is left as it was.
                Toast.makeText(textView.getContext().getApplicationContext(), TextUtils.isEmpty(msg) ? str : msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}

/*
 * Static helpers for the QQ group form: field labels and error tips chosen by field type, format
 * checks for the name, number and link, and an in-place sort of ShareInfo lists using
 * TimeComparator.
 */
package tv.panda.live.panda.qq.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;

import tv.panda.live.biz.bean.share.ShareInfo;
import tv.panda.live.panda.R;

public final class QQGroupUtils
{
  /**
   * Any type other than 1, 2 or 3 returns an empty string.
   */
  public static String getGroupLabel(Context context, int type)
  {
    String result = "";
    switch (type)
    {
      case 1:  result = context.getApplicationContext().getString(R.string.pl_libpanda_qq_group_name);
        break;
      case 2:
        result = context.getApplicationContext().getString(R.string.pl_libpanda_qq_group_number);
        break;
      case 3:
        result = context.getApplicationContext().getString(R.string.pl_libpanda_qq_group_link);
        break;
    }
    return result;
  }
  
  /**
   * Null, empty or spaces-only text gets that field's empty-field message, and any other text gets
   * its format tip; for example, type 2 with "  " gives the number-empty text and with "12ab" the
   * format tip. Unknown types return an empty string.
   */
  public static String getErrorTip(Context context, int type, String text)
  {
    String result = "";
    switch (type)
    {
      case 1:
        if (TextUtils.isEmpty(text) || text.trim().replaceAll(" ", "").equals(""))
        {
          result = context.getApplicationContext().getString(R.string.pl_libpanda_qq_group_qq_name_empty);
        }
        else
        {
          result = context.getApplicationContext().getString(R.string.pl_libpanda_qq_input_tip_text);
        }
        break;
      case 2:
        if (TextUtils.isEmpty(text) || text.trim().replaceAll(" ", "").equals(""))
        {
          result = context.getApplicationContext().getString(R.string.pl_libpanda_qq_group_qq_number_empty);
        }
        else
        {
          result = context.getApplicationContext().getString(R.string.pl_libpanda_qq_format_text_tip);
        }
        break;
      case 3:
        if (TextUtils.isEmpty(text) || text.trim().replaceAll(" ", "").equals(""))
        {
          result = context.getApplicationContext().getString(R.string.pl_libpanda_qq_group_qq_link_empty);
        }
        else
        {
          result = context.getApplicationContext().getString(R.string.pl_libpanda_qq_group_link_tip);
        }
        break;
    }
    return result;
  }
  
  public static boolean isLink(String text)
  {
    return (!TextUtils.isEmpty(text)) && ((text.contains("http://")) || (text.contains("https://")));
  }
  
  /**
   * Length must be 4 to 16 chars inclusive: "abc" fails and "abcd" passes.
   */
  public static boolean isValidName(String text)
  {
    boolean result = false;
    if (!TextUtils.isEmpty(text))
    {
      int length = text.length();
      if ((length >= 4) && (length <= 16)) {
        result = true;
      }
    }
    return result;
  }
  
  /**
   * Digits only and 6 to 10 chars long: "12345" fails, "123456" passes and "12345a" fails.
   */
  public static boolean isValidNumber(String text)
  {
    boolean result = false;
    if ((!TextUtils.isEmpty(text)) && (isDigitsOnly(text)))
    {
      int length = text.length();
      if ((length >= 6) && (length <= 10)) {
        result = true;
      }
    }
    return result;
  }
  
  /**
   * Scans from the last char backwards; an empty string returns true and a null one throws.
   * Character.isDigit also accepts non-ASCII digits.
   */
  public static boolean isDigitsOnly(String cs)
  {
    int i = cs.length();
    
    while (--i >= 0) {
      if (!Character.isDigit(cs.charAt(i))) {
        return false;
      }
    }
    return true;
  }
  
  /**
   * Sorts the given list in place and returns it, and a null input yields a new empty list. The
   * method is synchronized on the class, so concurrent calls run one at a time.
   */
  public static synchronized ArrayList<ShareInfo> sortByTime(ArrayList<ShareInfo> input)
  {
    if (input == null) {
      input = new ArrayList();
    }
    Collections.sort(input, TimeComparator.getInstance());
    return input;
  }
}

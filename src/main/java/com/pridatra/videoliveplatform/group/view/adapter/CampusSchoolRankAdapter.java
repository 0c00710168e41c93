/*
 * Binds campus school ranking rows. It reuses SchoolRankAdapter's row binding, then replaces the
 * number column with a count derived from each school's score. It also hides the trend view and
 * limits rank badges to the top three.
 */
package com.pridatra.videoliveplatform.group.view.adapter;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.group.data.model.CampusSchoolInfo;
import tv.panda.uikit.adapter.BaseViewHolder2;
import tv.panda.videoliveplatform.AppServices;

public class CampusSchoolRankAdapter extends SchoolRankAdapter {
    public CampusSchoolRankAdapter(AppServices pandaApp) {
        super(pandaApp, false);
    }

    @Override
    protected void convert(BaseViewHolder2 viewHolder, CampusSchoolInfo.CampusSchoolData item) {
        super.convert(viewHolder, item);
        // A null or unparsable score leaves score at 0, which gives a delta of 100, and the clamp
        // below turns that into 99.
        int score = 0;
        try {
            score = Integer.valueOf(item.score);
        } catch (Exception e) {

        }
        int delta = 100 - score;
        // Clamps the shown count to the range 1 to 99: score "37" gives 63, while "150" gives -50
        // and shows 1.
        if (delta < 1) {
            delta = 1;
        }
        if (delta > 99) {
            delta = 99;
        }
        String num = "还差"+delta+"个校园礼物";
        viewHolder.setText(R.id.tv_num, num);
        viewHolder.setVisible(R.id.tv_trend, false);
    }

    @Override
    protected int getRankDrawable(String rank) {
        // Only "1", "2" and "3" get a badge drawable; any other value, including null, returns -1.
        int res = -1;
        if ("1".equalsIgnoreCase(rank)) {
            res = R.drawable.host_rank_1;
        } else {
            if ("2".equalsIgnoreCase(rank)) {
                res = R.drawable.host_rank_2;
            }
            else if ("3".equalsIgnoreCase(rank)) {
                res = R.drawable.host_rank_3;
            }
        }
        return res;
    }
}

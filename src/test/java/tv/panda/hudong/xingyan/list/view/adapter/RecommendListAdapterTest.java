package tv.panda.hudong.xingyan.list.view.adapter;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import tv.panda.hudong.library.utils.GsonUtil;
import tv.panda.hudong.xingyan.R;
import tv.panda.hudong.xingyan.list.model.ListItemModel;
import tv.panda.hudong.xingyan.list.presenter.BannerListPresenter;
import tv.panda.hudong.xingyan.list.presenter.BannerListPresenterFactory;

import static org.junit.Assert.assertEquals;

/** The Xingyan recommend list: a room card that showed a PK room, reused for a room without PK, shows no PK panel. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecommendListAdapterTest {

    @Test
    public void aReusedCardDropsThePkPanel() {
        List<ListItemModel> rooms = GsonUtil.fromJson("[{\"xid\":\"8002\",\"xtype\":\"2\",\"name\":\"Night chat\",\"nickName\":\"Mona\","
                + "\"personnum\":\"25000\",\"tempstatus\":{\"pk\":1}},{\"xid\":\"8001\",\"xtype\":\"2\",\"name\":\"Songs at dusk\","
                + "\"nickName\":\"Lily\",\"personnum\":\"320\"}]", new TypeToken<List<ListItemModel>>() { }.getType());
        BannerListPresenter presenter = BannerListPresenterFactory.create().get();
        presenter.setItems(rooms);
        RecommendListAdapter adapter = new RecommendListAdapter();
        adapter.setPresenter(presenter);
        adapter.setItems(presenter.getDisplayItems());
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(adapter.createLayoutManager(RuntimeEnvironment.getApplication()));

        RecyclerView.ViewHolder card = adapter.onCreateViewHolder(list, adapter.getItemViewType(0));
        adapter.onBindViewHolder(card, 0);
        assertEquals(View.VISIBLE, card.itemView.findViewById(R.id.llt_pk).getVisibility());
        adapter.onBindViewHolder(card, 1);
        assertEquals(View.GONE, card.itemView.findViewById(R.id.llt_pk).getVisibility());
    }
}

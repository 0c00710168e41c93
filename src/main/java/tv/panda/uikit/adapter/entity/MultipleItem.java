package tv.panda.uikit.adapter.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A row that names its view type (see {@link MultiItemEntity}).
 */
public interface MultipleItem extends MultiItemEntity {
}

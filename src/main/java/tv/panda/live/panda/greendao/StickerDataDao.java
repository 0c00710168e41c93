/*
 * Maps StickerData objects to rows of the thirteen-column stickers table. The Properties ordinals,
 * the column order in createTable, the 1-based bind indexes in both bindValues methods and the
 * cursor offsets in both readEntity methods all follow one order, so a column change must be made
 * in each of them. The Long id and the four strings are nullable columns, and the primitive fields
 * are NOT NULL columns. An insert without an id gets a generated key, which is written back into
 * the entity.
 */
package tv.panda.live.panda.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import tv.panda.live.panda.sticker.db.StickerData;

/** 
 * DAO for table "stickers".
 */
public class StickerDataDao extends AbstractDao<StickerData, Long> {

    public static final String TABLENAME = "stickers";

    /**
     * Properties of entity StickerData, mapped to their column names.
    */
    public static class Properties {
        /**
         * Each Property gives its ordinal, Java type, field name, primary-key flag and column
         * name; Id is the only primary key and lives in the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Type2 = new Property(1, int.class, "type", false, "type");
        public final static Property Color2 = new Property(2, int.class, "color", false, "color");
        /**
         * Several fields use column names that differ from the field name, for example isBgMode in
         * bg_mode, url in photo_url and imageName in photo_name.
         */
        public final static Property IsBgMode = new Property(3, boolean.class, "isBgMode", false, "bg_mode");
        public final static Property Text = new Property(4, String.class, "text", false, "text");
        public final static Property Url = new Property(5, String.class, "url", false, "photo_url");
        public final static Property ImageName = new Property(6, String.class, "imageName", false, "photo_name");
        public final static Property LocationX = new Property(7, float.class, "locationX", false, "location_x");
        public final static Property LocationY = new Property(8, float.class, "locationY", false, "location_y");
        public final static Property ScaleX = new Property(9, float.class, "scaleX", false, "scale_x");
        public final static Property ScaleY = new Property(10, float.class, "scaleY", false, "scale_y");
        public final static Property Rotate = new Property(11, float.class, "rotate", false, "rotate");
        public final static Property ResourceName = new Property(12, String.class, "resourceName", false, "resource_name");
    }


    public StickerDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement does nothing for an existing table; with false, it
        // fails if the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"stickers\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"type\" INTEGER NOT NULL ," + // 1: type
                "\"color\" INTEGER NOT NULL ," + // 2: color
                "\"bg_mode\" INTEGER NOT NULL ," + // 3: isBgMode
                "\"text\" TEXT," + // 4: text
                "\"photo_url\" TEXT," + // 5: url
                "\"photo_name\" TEXT," + // 6: imageName
                "\"location_x\" REAL NOT NULL ," + // 7: locationX
                "\"location_y\" REAL NOT NULL ," + // 8: locationY
                "\"scale_x\" REAL NOT NULL ," + // 9: scaleX
                "\"scale_y\" REAL NOT NULL ," + // 10: scaleY
                "\"rotate\" REAL NOT NULL ," + // 11: rotate
                "\"resource_name\" TEXT);"); // 12: resourceName
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"stickers\"";
        db.execSQL(sql);
    }

    /** Binds the entity's values to the statement. */
    @Override
    protected final void bindValues(DatabaseStatement stmt, StickerData entity) {
        // clearBindings resets every parameter to NULL, so a null id or string left unbound is
        // written as NULL rather than a value kept from the previous entity bound to this
        // statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // An unbound id inserts NULL into the INTEGER PRIMARY KEY column, so SQLite assigns the
        // next row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getType());
        stmt.bindLong(3, entity.getColor());
        // Booleans are stored as 1 or 0 and read back by comparing with zero.
        stmt.bindLong(4, entity.isBgMode() ? 1L: 0L);
 
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(5, text);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(6, url);
        }
 
        String imageName = entity.getImageName();
        if (imageName != null) {
            stmt.bindString(7, imageName);
        }
        // Float fields are widened to double for binding and stored as REAL.
        stmt.bindDouble(8, entity.getLocationX());
        stmt.bindDouble(9, entity.getLocationY());
        stmt.bindDouble(10, entity.getScaleX());
        stmt.bindDouble(11, entity.getScaleY());
        stmt.bindDouble(12, entity.getRotate());
 
        String resourceName = entity.getResourceName();
        if (resourceName != null) {
            stmt.bindString(13, resourceName);
        }
    }

    /** Binds the entity's values to the statement. */
    @Override
    protected final void bindValues(SQLiteStatement stmt, StickerData entity) {
        // Same bindings for the Android SQLiteStatement type; both methods must change together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getType());
        stmt.bindLong(3, entity.getColor());
        stmt.bindLong(4, entity.isBgMode() ? 1L: 0L);
 
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(5, text);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(6, url);
        }
 
        String imageName = entity.getImageName();
        if (imageName != null) {
            stmt.bindString(7, imageName);
        }
        stmt.bindDouble(8, entity.getLocationX());
        stmt.bindDouble(9, entity.getLocationY());
        stmt.bindDouble(10, entity.getScaleX());
        stmt.bindDouble(11, entity.getScaleY());
        stmt.bindDouble(12, entity.getRotate());
 
        String resourceName = entity.getResourceName();
        if (resourceName != null) {
            stmt.bindString(13, resourceName);
        }
    }

    /** Reads the primary key of the row at the given offset. */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor index of this table's first column, so _id sits at offset + 0; a
        // NULL key yields null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** Builds an entity from the row at the given offset. */
    @Override
    public StickerData readEntity(Cursor cursor, int offset) {
        // Arguments follow the StickerData constructor and the column order; at offset 0, index 3
        // holds bg_mode and index 12 holds resource_name.
        StickerData entity = new StickerData( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // type
            cursor.getInt(offset + 2), // color
            cursor.getShort(offset + 3) != 0, // isBgMode
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // text
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // url
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // imageName
            cursor.getFloat(offset + 7), // locationX
            cursor.getFloat(offset + 8), // locationY
            cursor.getFloat(offset + 9), // scaleX
            cursor.getFloat(offset + 10), // scaleY
            cursor.getFloat(offset + 11), // rotate
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12) // resourceName
        );
        return entity;
    }
    
    /** Stores the generated row id in the entity. */
    @Override
    protected final Long updateKeyAfterInsert(StickerData entity, long rowId) {
        // The rowId from the insert becomes the entity's id, so a later update or delete of the
        // same object finds its row.
        entity.setId(rowId);
        return rowId;
    }

        /** Fills an existing entity from the row at the given offset (the same columns as readEntity). */
    @Override
    public void readEntity(Cursor cursor, StickerData entity, int offset) {
        // Uses the same column mapping as the constructing readEntity, applied through setters to
        // an existing object.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setType(cursor.getInt(offset + 1));
        entity.setColor(cursor.getInt(offset + 2));
        entity.setBgMode(cursor.getShort(offset + 3) != 0);
        entity.setText(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setImageName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLocationX(cursor.getFloat(offset + 7));
        entity.setLocationY(cursor.getFloat(offset + 8));
        entity.setScaleX(cursor.getFloat(offset + 9));
        entity.setScaleY(cursor.getFloat(offset + 10));
        entity.setRotate(cursor.getFloat(offset + 11));
        entity.setResourceName(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
    }

    @Override
    public Long getKey(StickerData entity) {
        // A null entity yields null.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(StickerData entity) {
        // Unlike getKey, this calls getId directly, so the entity must not be null; a null id
        // means the entity has no row key yet.
        return entity.getId() != null;
    }

    /** Entities of this table may be updated. */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}

/*
 * Room insertion adapter for the Preference entity: createQuery gives the SQL, and bind fills its
 * two placeholders from one Preference.
 */
package dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.work.impl.model.Preference;

/**
 * Inserts a Preference row, replacing one with the same key. Every variant of the database's
 * helpers inserts the same way.
 */
public final class InsertionAdapter extends EntityInsertionAdapter<Preference> {

    public InsertionAdapter(RoomDatabase database, int variant) {
        super(database);
    }

    @Override
    protected String createQuery() {
        return "INSERT OR REPLACE INTO `Preference` (`key`,`long_value`) VALUES (?,?)";
    }

    @Override
    protected void bind(SupportSQLiteStatement statement, Preference preference) {
        statement.bindString(1, preference.mKey);
        // A null value is bound as SQL NULL instead of being unboxed, which would throw;
        // placeholder indexes start at 1.
        if (preference.mValue == null) {
            statement.bindNull(2);
        } else {
            statement.bindLong(2, preference.mValue);
        }
    }
}

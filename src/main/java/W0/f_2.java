package W0;

import android.database.Cursor;
import android.util.Base64;

import java.util.ArrayList;
import java.util.List;

/** A function over a cursor; c reads transport contexts (_id, backend_name, priority, extras). */
public interface f_2 {
    f_2 c = cursor -> {
        List list = new ArrayList();
        while (cursor.moveToNext()) {
            list.add(new R0.b_2(cursor.getString(1), cursor.isNull(3) ? null : Base64.decode(cursor.getString(3), 0), null));
        }
        return list;
    };

    Object apply(Cursor cursor);
}

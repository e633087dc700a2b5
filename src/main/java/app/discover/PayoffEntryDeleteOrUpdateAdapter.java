package app.discover;

import Z.B_2;

import d0.h_2;

import entity.ItemDetails;

/**
 * One adapter class serves two statements; kind chooses both the SQL and the binding.
 */
public final class PayoffEntryDeleteOrUpdateAdapter extends Z.e_2 {
    // 0 selects the delete statement, any other value the update statement.
    public final int kind;

    public PayoffEntryDeleteOrUpdateAdapter(B_2 database, int kind) {
        super(database);
        this.kind = kind;
    }

    @Override
    public final String b() {
        switch (this.kind) {
            case 0:
                return "DELETE FROM `PayoffEntry` WHERE `_id` = ?";
            default:
                return "UPDATE OR ABORT `PayoffEntry` SET `_id` = ?,`PAY_PARENT` = ?,`PAY_TITLE` = ?,`PAY_SUBTITLE` = ?,`PAY_URL` = ?,`PAY_COVER_ART_URL` = ?,`PAY_IMAGE_FILE_PATH` = ?,`PAY_ACTION_TOKEN` = ?,`PAY_DELETE_FLAG` = ?,`PAY_BANNER_FLAG` = ?,`PAY_PRIORITY` = ? WHERE `_id` = ?";
        }
    }

    /**
     * Both branches call bindPayoff, which switches on kind again.
     */
    @Override
    public final void d(h_2 sqlStatement, Object obj) {
        switch (this.kind) {
            case 0:
                bindPayoff(sqlStatement, (ItemDetails) obj);
                return;
            default:
                bindPayoff(sqlStatement, (ItemDetails) obj);
                return;
        }
    }

    /**
     * Bind positions must follow the placeholder order in b(). Delete binds only the id at 1.
     */
    public final void bindPayoff(h_2 sqlStatement, ItemDetails payoffEntry) {
        switch (this.kind) {
            case 0:
                sqlStatement.N(payoffEntry.id, 1);
                return;
            default:
                // Update binds the eleven SET columns at 1 to 11, then the id again at 12 for the
                // WHERE clause. A null string is bound as SQL NULL.
                sqlStatement.N(payoffEntry.id, 1);
                sqlStatement.N(payoffEntry.parentId, 2);
                String str = payoffEntry.title;
                if (str == null) {
                    sqlStatement.z(3);
                } else {
                    sqlStatement.A(str, 3);
                }
                String str2 = payoffEntry.subtitle;
                if (str2 == null) {
                    sqlStatement.z(4);
                } else {
                    sqlStatement.A(str2, 4);
                }
                String str3 = payoffEntry.url;
                if (str3 == null) {
                    sqlStatement.z(5);
                } else {
                    sqlStatement.A(str3, 5);
                }
                String str4 = payoffEntry.coverArtUrl;
                if (str4 == null) {
                    sqlStatement.z(6);
                } else {
                    sqlStatement.A(str4, 6);
                }
                String str5 = payoffEntry.imagePath;
                if (str5 == null) {
                    sqlStatement.z(7);
                } else {
                    sqlStatement.A(str5, 7);
                }
                String str6 = payoffEntry.actionToken;
                if (str6 == null) {
                    sqlStatement.z(8);
                } else {
                    sqlStatement.A(str6, 8);
                }
                sqlStatement.N(payoffEntry.deleteFlag, 9);
                sqlStatement.N(payoffEntry.bannerFlag, 10);
                sqlStatement.N(payoffEntry.priority, 11);
                sqlStatement.N(payoffEntry.id, 12);
                return;
        }
    }
}

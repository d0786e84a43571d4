/*
 * ORMLite table mapping a message id, its primary key, to a long timestamp.
 */
package cn.org.renreto.lib.db.po;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class MsgReadRecord {
    @DatabaseField(id = true)
    public String msgId;

    @DatabaseField
    public long ts;
}

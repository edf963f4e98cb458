package sql;

import android.database.sqlite.SQLiteProgram;

import app.ipc.Statement;

/**
 * A Statement over an SQLite statement or query.
 */
public class SqlProgram implements Statement {
    public final SQLiteProgram statement;

    public SqlProgram(SQLiteProgram statement) {
        this.statement = statement;
    }
}

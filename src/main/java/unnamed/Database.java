package unnamed;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

/** The program's embedded H2 database, a file in the given folder. */
public final class Database
{
    private final Connection connection;

    Database(final File folder) throws SQLException
    {   this.connection = DriverManager.getConnection("jdbc:h2:"+new File(folder, "database").getAbsolutePath(), "sa", "");
    }

    /** Writes all pending changes to the database file. */
    public final void checkpoint() throws SQLException
    {
        try (Statement statement = this.connection.createStatement())
        {   statement.execute("CHECKPOINT");
        }
    }
}

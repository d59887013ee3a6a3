/*
 * Runs the whole sync against MariaDB and a canal server that CanalServerStandIn starts in this
 * JVM. SQL is written over JDBC, canal turns the binlog into entries, and the demo UserStrategy
 * bean queues each entry it receives so the tests can poll and decode them. startCanalServer
 * clears both tables before starting the server. All tests share one server and one set of queues,
 * and the lost-connection test stops and restarts that server.
 */
package demo;

import com.alibaba.otter.canal.protocol.CanalEntry;
import com.alibaba.otter.canal.server.embedded.CanalServerWithEmbedded;
import com.alibaba.otter.canal.server.netty.CanalServerWithNetty;
import com.velsaro.canal.core.CanalSynchronization;
import com.velsaro.canal.util.StructureUtil;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ConfigurableApplicationContext;
import standin.CanalServerStandIn;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Needs MariaDB from stubs/mariadb.sh; starts the canal server stand-in in this JVM.
 */
@SpringBootTest
class CanalSynchronizationTest {

    @Autowired
    UserStrategy strategy;

    /**
     * Opens a fresh connection for each statement and binds values by 1-based index, so under
     * JDBC's default auto-commit each call commits on its own.
     */
    static void update(String sql, Object... values) throws Exception {
        try (Connection connection = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/demo?useSSL=false", "demo", "demo");
             PreparedStatement statement = connection.prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) {
                statement.setObject(i + 1, values[i]);
            }
            statement.executeUpdate();
        }
    }

    static CanalEntry.Entry next(BlockingQueue<CanalEntry.Entry> queue) throws InterruptedException {
        // Waits up to 30 seconds for the next entry and fails the test if none arrives.
        CanalEntry.Entry entry = queue.poll(30, TimeUnit.SECONDS);
        assertNotNull(entry, "no entry reached the strategy");
        return entry;
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls every 100 ms up to 300 times, about 30 seconds, then checks once more so that a
        // late success still passes.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean(), "timed out");
    }

    @BeforeAll
    static void startCanalServer() throws Exception {
        update("DELETE FROM demo.user");
        update("DELETE FROM demo.item");
        CanalServerStandIn.start(CanalServerStandIn.SETTINGS);
    }

    @Test
    void rowChangesReachTheStrategyNamedAfterTheTable() throws Exception {
        update("INSERT INTO demo.user VALUES (?, ?, ?), (?, ?, ?)", 1, "ann", 30, 2, "bob", 41);
        update("INSERT INTO demo.item VALUES (?, ?)", 1, "no strategy bean");
        update("UPDATE demo.user SET age = ? WHERE id = ?", 31, 1);
        update("DELETE FROM demo.user WHERE id IN (?, ?)", 1, 2);

        // The two-row insert arrives as one entry that holds both rows.
        assertEquals(Arrays.asList(new User(1, "ann", 30), new User(2, "bob", 41)), StructureUtil.insertSql(next(strategy.added), User.class));
        // Only id and the changed age are filled, so userName is null.
        assertEquals(Collections.singletonList(new User(1, null, 31)), StructureUtil.updateSql(next(strategy.edited), User.class, true));
        assertEquals(Arrays.asList("1", "2"), StructureUtil.deleteSql(next(strategy.deleted)));
        // No further add arrived, so demo.item's insert did not reach this strategy.
        assertTrue(strategy.added.isEmpty());

        update("ALTER TABLE demo.user COMMENT = 'users'");
        assertTrue(CanalEntry.RowChange.parseFrom(next(strategy.altered).getStoreValue()).getSql().startsWith("ALTER TABLE demo.user"));
    }

    @Test
    void aBatchWhoseHandlerFailsIsFetchedAgain() throws Exception {
        // The next handleAdd throws, yet the row must still arrive, because the failed batch is
        // fetched again.
        strategy.failNextAdd.set(true);
        update("INSERT INTO demo.user VALUES (?, ?, ?)", 4, "dan", 60);
        assertEquals(Collections.singletonList(new User(4, "dan", 60)), StructureUtil.insertSql(next(strategy.added), User.class));
    }

    /**
     * While the server is down, each later run tries init again, and its ConnectException reaches
     * the handler too. The server comes back with destination other started last, so init fails
     * on it after example connected, and tries again until other is there.
     */
    @Test
    void aLostConnectionCallsTheHandlerOnceAndSyncResumesWhenTheServerIsBack() throws Exception {
        RecordingClientException.MESSAGES.clear();
        CanalServerStandIn.stop();
        await(() -> !RecordingClientException.MESSAGES.isEmpty());
        // The extra 1.5 s lets retry messages build up before they are copied and checked.
        Thread.sleep(1500);
        List<String> messages = new ArrayList<>(RecordingClientException.MESSAGES);
        assertTrue(messages.get(0).startsWith("java.io.IOException"), messages::toString);
        assertTrue(messages.stream().skip(1).allMatch(message -> message != null && message.startsWith("java.net.ConnectException")), messages::toString);

        // The servers are restarted by hand so that example comes up before other, and the client
        // first hits a "should start first" error on other.
        CanalServerWithNetty.instance().start();
        CanalServerWithEmbedded.instance().start("example");
        await(() -> RecordingClientException.MESSAGES.stream().anyMatch(message -> message.contains("should start first")));
        CanalServerWithEmbedded.instance().start("other");
        // Once other has a subscriber the client has finished init, so new rows flow again.
        await(() -> !CanalServerWithEmbedded.instance().listAllSubscribe("other").isEmpty());
        update("INSERT INTO demo.user VALUES (?, ?, ?)", 3, "cid", 50);
        assertEquals(Collections.singletonList(new User(3, "cid", 50)), StructureUtil.insertSql(next(strategy.added), User.class));
    }

    /**
     * Port 1 has no canal server, so a connection attempt would fail the start.
     */
    @ParameterizedTest
    @ValueSource(strings = {"--velsaro.core.package-name=com.velsaro.canal.util", "--velsaro.canal.syn-ip=192.0.2.1"})
    void syncStaysOffWithoutOneEnableCanalClassOrOnAnotherHost(String setting) {
        try (ConfigurableApplicationContext context = new SpringApplicationBuilder(DemoApplication.class)
                .run("--velsaro.canal.port=1", setting)) {
            // Getting the bean shows the context started, which with port 1 means no connection
            // was tried.
            assertNotNull(context.getBean(CanalSynchronization.class));
        }
    }
}

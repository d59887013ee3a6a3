// Stand-in for canal's launcher (canal.deployer), which no registry serves: starts canal.server's
// embedded and netty servers and serves the destinations named in its settings, each reading the
// binlog of the database the settings give. All the work is done by canal.server.
package standin;

import com.alibaba.otter.canal.instance.manager.CanalInstanceWithManager;
import com.alibaba.otter.canal.instance.manager.model.Canal;
import com.alibaba.otter.canal.instance.manager.model.CanalParameter;
import com.alibaba.otter.canal.server.embedded.CanalServerWithEmbedded;
import com.alibaba.otter.canal.server.netty.CanalServerWithNetty;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

public final class CanalServerStandIn {

    public static final String SETTINGS = "stubs/canal-server/canal.properties";

    /**
     * Starts the servers with the settings of that file; again after stop works in the same JVM.
     */
    public static void start(String settingsFile) throws IOException {
        Properties settings = new Properties();
        try (Reader reader = new FileReader(settingsFile)) {
            settings.load(reader);
        }
        List<String> destinations = Arrays.asList(settings.getProperty("destinations").split(","));
        CanalServerWithEmbedded embedded = CanalServerWithEmbedded.instance();
        embedded.setCanalInstanceGenerator(destination -> {
            CanalParameter parameter = new CanalParameter();
            parameter.setDbAddresses(Collections.singletonList(new InetSocketAddress(
                    settings.getProperty("db.host"), Integer.parseInt(settings.getProperty("db.port")))));
            parameter.setDbUsername(settings.getProperty("db.username"));
            parameter.setDbPassword(settings.getProperty("db.password"));
            parameter.setSlaveId(Long.parseLong(settings.getProperty("slave.id")) + destinations.indexOf(destination));
            parameter.setIndexMode(CanalParameter.IndexMode.MEMORY_META_FAILBACK);
            Canal canal = new Canal();
            canal.setId(destinations.indexOf(destination) + 1L);
            canal.setName(destination);
            canal.setCanalParameter(parameter);
            return new CanalInstanceWithManager(canal, ".*\\..*");
        });
        CanalServerWithNetty netty = CanalServerWithNetty.instance();
        netty.setIp(settings.getProperty("ip"));
        netty.setPort(Integer.parseInt(settings.getProperty("port")));
        netty.start();
        destinations.forEach(embedded::start);
    }

    /**
     * Closes the clients' connections and stops the destinations.
     */
    public static void stop() {
        CanalServerWithNetty.instance().stop();
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? args[0] : SETTINGS);
    }

    private CanalServerStandIn() {
    }
}

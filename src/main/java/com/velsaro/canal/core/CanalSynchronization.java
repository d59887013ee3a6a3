/*
 * Consumes row changes from a canal server and passes each one to a per-table CommonStrategy
 * handler. After construction, init scans the configured package for exactly one @EnableCanal
 * class and checks the optional sync IP. It then opens one connector per configured destination
 * and stores it in canalConnectorList. consumeMessage runs on a fixed delay and fetches up to 1000
 * entries per connector without acking. It dispatches them through dataHandle, then acks the
 * batch, or rolls it back if handling throws. On a client error whose message starts with
 * java.io.IOException, every connector is dropped so a later run calls init again; failures also
 * reach the scanned CanalClientException implementation, if any.
 */
package com.velsaro.canal.core;

import cn.velsaro.tool.core.util.ClassUtil;
import cn.velsaro.tool.core.util.IpUtil;
import cn.velsaro.tool.core.util.ReflectUtil;
import cn.velsaro.tool.core.util.StrUtil;

import com.alibaba.otter.canal.client.CanalConnector;
import com.alibaba.otter.canal.client.CanalConnectors;
import com.alibaba.otter.canal.protocol.CanalEntry;
import com.alibaba.otter.canal.protocol.Message;
import com.google.protobuf.InvalidProtocolBufferException;
import com.velsaro.canal.Interfaces.CanalClientException;
import com.velsaro.canal.Interfaces.CommonStrategy;
import com.velsaro.canal.annotation.EnableCanal;
import com.velsaro.canal.config.CanalSynchronizationProperties;
import com.velsaro.core.config.CoreProperties;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
@EnableScheduling
public class CanalSynchronization {
    private static final Logger log = LoggerFactory.getLogger(CanalSynchronization.class);

    @Autowired
    private CanalSynchronizationProperties canalSynchronizationProperties;

    @Autowired
    private CoreProperties coreProperties;

    private Set<Class<?>> set;

    /**
     * Spring supplies every CommonStrategy bean keyed by its bean name, and dataHandle looks
     * handlers up by table name. A handler is therefore reached only if its bean name equals the
     * table name exactly. The field initializer has already run when this body executes, so the
     * map is never null here.
     */
    @Autowired
    public CanalSynchronization(Map<String, CommonStrategy> strategyMap) {
        this.strategyMap.clear();
        strategyMap.forEach((k, v) -> {
            this.strategyMap.put(k, v);
        });
    }

    /**
     * Bean name (expected to equal a table name) to handler; filled only in the constructor.
     */
    private final Map<String, CommonStrategy> strategyMap = new ConcurrentHashMap<>();


    /**
     * First class implementing the callback interface; a new instance is created by its no-arg
     * constructor on every notification. Null when none exists, and notifications are then
     * skipped.
     */
    private Class<?> canalClientException;

    @PostConstruct
    public void init() {
        // More than one annotated class also counts as not enabled, not only zero.
        set = ClassUtil.scanPackageByAnnotation(coreProperties.getPackageName(), EnableCanal.class);
        if (set.size() == 0 || set.size() > 1) {
            log.warn("@EnableCanal:{}", "not enable");
            return;
        }
        // An empty syncIp enables every host; otherwise only the host whose local IP equals it
        // exactly consumes.
        if (StrUtil.isNotBlank(canalSynchronizationProperties.getSynIp()) &&
                !canalSynchronizationProperties.getSynIp().equals(IpUtil.getLocalIp())
        ) {
            log.warn("@EnableCanal:{}", "ip not enable");
            set = new HashSet<>();
            return;
        }

        log.warn("@EnableCanal:{}", "enable");

        // If several classes implement the callback, only the one the set's iteration yields first
        // is used.
        Set<Class<?>> classSet = ClassUtil.scanPackageBySupers(coreProperties.getPackageName(), CanalClientException.class);
        if (classSet.size() > 0)
            canalClientException = classSet.iterator().next();

        // Each destination key gets its own connector; its table list is joined into one canal
        // filter, for example ["db.a","db.b"] becomes "db.a,db.b".
        Map<String, List<String>> maps = canalSynchronizationProperties.getDestinationSubscribes();
        try {
            for (String key : maps.keySet()) {
                this.startSynchronization(key, maps.get(key).stream().collect(Collectors.joining(",")));
            }
        } catch (RuntimeException e) {
            // Drop the connectors of every destination, so a later run calls init for all of them.
            canalConnectorList.forEach(CanalConnector::disconnect);
            canalConnectorList.clear();
            throw e;
        }
    }


    /**
     * Rollback re-delivers batches fetched earlier but never acked. A failure in connect or
     * subscribe propagates out of init, which disconnects and drops every connector, this one too.
     */
    protected void startSynchronization(String destination, String subscribe) {
        // 1. 构建canal对象（连接canal-server）
        CanalConnector canal = CanalConnectors.newSingleConnector(
                new InetSocketAddress(
                        canalSynchronizationProperties.getHost(), canalSynchronizationProperties.getPort()),
                destination,
                canalSynchronizationProperties.getUsername(),
                canalSynchronizationProperties.getPassword()
        );
        // Added before connect so that, if connect or subscribe throws, init's catch still finds
        // and disconnects this connector.
        canalConnectorList.add(canal);
        // 2. 连接canal
        canal.connect();
        // 3. 订阅mysql的表
        canal.subscribe(subscribe);
        // 4. 回滚
        canal.rollback();
    }

    // 处理 CanalEntry.Entry
    private void dataHandle(List<CanalEntry.Entry> entries) throws InvalidProtocolBufferException {
        // Entries that are not ROWDATA, such as transaction begin and end markers, are skipped and
        // only acked with the batch.
        for (CanalEntry.Entry entry : entries) {
            // 只处理行数据
            if (CanalEntry.EntryType.ROWDATA == entry.getEntryType()) {
                // A parse failure throws InvalidProtocolBufferException out of dataHandle, which
                // makes consumeMessage roll the whole batch back.
                CanalEntry.RowChange rowChange = CanalEntry.RowChange.parseFrom(entry.getStoreValue());
                CanalEntry.EventType eventType = rowChange.getEventType();

                if (eventType == CanalEntry.EventType.INSERT) {
                    // The lookup uses the table name only, not the schema, so same-named tables in
                    // different schemas reach the same handler.
                    CommonStrategy commonStrategy = strategyMap.get(entry.getHeader().getTableName());
                    if (null == commonStrategy) {
                        log.warn("{} is not setting",entry.getHeader().getTableName());
                        // A table without a handler is logged and skipped, and its entry is still
                        // acked with the rest of the batch, so it is not redelivered.
                        continue;
                    }
                    // The handler receives the whole entry, which may carry several changed rows.
                    commonStrategy.handleAdd(entry);
                } else if (eventType == CanalEntry.EventType.UPDATE) {
                    CommonStrategy commonStrategy = strategyMap.get(entry.getHeader().getTableName());
                    if (null == commonStrategy) {
                        log.warn("{} is not setting",entry.getHeader().getTableName());
                        continue;
                    }
                    commonStrategy.handleEdit(entry);
                } else if (eventType == CanalEntry.EventType.DELETE) {
                    CommonStrategy commonStrategy = strategyMap.get(entry.getHeader().getTableName());
                    if (null == commonStrategy) {
                        log.warn("{} is not setting",entry.getHeader().getTableName());
                        continue;
                    }
                    commonStrategy.handleDel(entry);
                } else if (eventType == CanalEntry.EventType.ALTER) {
                    CommonStrategy commonStrategy = strategyMap.get(entry.getHeader().getTableName());
                    if (null == commonStrategy) {
                        log.warn("{} is not setting",entry.getHeader().getTableName());
                        continue;
                    }
                    commonStrategy.handleAlter(entry);
                } else {
                    // These events are only logged.
                    log.info("其他类型数据操作不保存---->" + rowChange);
                }
            }
        }
    }

    /**
     * Shared by init, which fills it, and consumeMessage, which iterates it and clears it on
     * connection loss.
     */
    private List<CanalConnector> canalConnectorList = new ArrayList<>();

    /**
     * Upper bound on entries fetched per connector per run.
     */
    private final int batchSize = 1000;

    /**
     * fixedDelay starts the next run 1000 ms after the previous one ends, so runs of this method
     * do not overlap.
     */
    @Scheduled(fixedDelay = 1000)
    public void consumeMessage() {
        Message message = null;
        try {
            // An empty list means either never started or dropped after an I/O failure; init
            // reconnects only when the set still holds one annotated class.
            if (canalConnectorList.size() > 0) {
                for (CanalConnector canal : canalConnectorList) {
                    try {
                        // 获取消息但不确认
                        message = canal.getWithoutAck(batchSize);
                        // 获取批量ID
                        long batchId = message.getId();
                        // 获取批量的数量(数量)
                        int size = message.getEntries().size();
                        // 有数据时处理
                        if (batchId != -1 && size > 0) {
                            // If a handler or the parse throws, the batch is rolled back, not acked,
                            // so a later run fetches it again. Control then jumps to the outer catch,
                            // ending this run for the remaining connectors.
                            try {
                                dataHandle(message.getEntries());
                            } catch (Exception e) {
                                canal.rollback(batchId);
                                throw e;
                            }
                        }
                        // Acking only after dataHandle returns confirms the batch, so the server
                        // will not deliver it again.
                        canal.ack(batchId);
                    } catch (com.alibaba.otter.canal.protocol.exception.CanalClientException e) {
                        // Only messages starting with java.io.IOException count as a lost
                        // connection: every connector is disconnected and cleared, and the next
                        // run's else branch rebuilds them through init.
                        if (e.getMessage().startsWith("java.io.IOException")) {
                            canalConnectorList.forEach(CanalConnector::disconnect);
                            canalConnectorList.clear();
                            if (null != canalClientException)
                                ReflectUtil.invoke(canalClientException.newInstance(), canalClientException.getMethod("canalClientException", String.class), e.getMessage());
                        }
                        // Other client errors are only logged, and the loop moves on to the next
                        // connector without acking or rolling back this batch.
                        log.warn("canal batchId is commit, {}", e.getMessage());
                        // Breaking here keeps the for-each iterator from advancing over the
                        // cleared list, which would throw ConcurrentModificationException.
                        if (canalConnectorList.isEmpty())
                            break;
                    }
                }
            } else if (set.size() == 1) {
                init();
            }
        } catch (Exception e) {
            e.printStackTrace();
            log.error("canal入库方法" + e.getMessage());
            if (null != canalClientException)
                try {
                    ReflectUtil.invoke(canalClientException.newInstance(), canalClientException.getMethod("canalClientException", String.class), e.getMessage());
                } catch (NoSuchMethodException noSuchMethodException) {
                    noSuchMethodException.printStackTrace();
                } catch (IllegalAccessException illegalAccessException) {
                    illegalAccessException.printStackTrace();
                } catch (InstantiationException instantiationException) {
                    instantiationException.printStackTrace();
                }
        }

    }

}

/*
 * Logs each change to the demo.user table as it arrives. Inserts and updates are logged as User
 * objects built from the row images, deletes as key values, and alters as the raw DDL text. The
 * bean name user is how the sync picks this strategy for that table.
 */
package com.velsaro.example;

import com.alibaba.otter.canal.protocol.CanalEntry;
import com.velsaro.canal.Interfaces.CommonStrategy;
import com.velsaro.canal.util.StructureUtil;
import com.velsaro.canal.util.TableUtil;
import lombok.SneakyThrows;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * The strategy of table demo.user: the bean name is the table name.
 */
@Component("user")
public class UserStrategy implements CommonStrategy {
    private static final Logger log = LoggerFactory.getLogger(UserStrategy.class);

    @Override
    public void handleAdd(CanalEntry.Entry entry) {
        log.info("{} add {}", TableUtil.getName(User.class), StructureUtil.insertSql(entry, User.class));
    }

    @Override
    public void handleEdit(CanalEntry.Entry entry) {
        log.info("{} edit {}", TableUtil.getName(User.class), StructureUtil.updateSql(entry, User.class, false));
    }

    @Override
    public void handleDel(CanalEntry.Entry entry) {
        log.info("{} delete {}", TableUtil.getName(User.class), StructureUtil.deleteSql(entry));
    }

    @Override
    @SneakyThrows
    public void handleAlter(CanalEntry.Entry entry) {
        // parseFrom throws a checked protobuf exception, and @SneakyThrows lets it pass on without
        // a throws clause.
        log.info("{} alter {}", TableUtil.getName(User.class), CanalEntry.RowChange.parseFrom(entry.getStoreValue()).getSql());
    }
}

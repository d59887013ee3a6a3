/*
 * Per-table handler that receives insert, update, delete or alter row-change entries, selected by
 * table name.
 */
package com.velsaro.canal.Interfaces;

import com.alibaba.otter.canal.protocol.CanalEntry;

/**
 *
 * 处理策略
 **/
public interface CommonStrategy {


    void handleAdd(CanalEntry.Entry entry);

    void handleEdit(CanalEntry.Entry entry);

    void handleDel(CanalEntry.Entry entry);

    void handleAlter(CanalEntry.Entry entry);

}

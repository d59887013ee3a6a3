/*
 * Turns Canal binlog entries into entity objects or key lists. Each method parses the entry's
 * store value into a RowChange and walks its rows. A column reaches an entity only when tClass has
 * a setter named "set" plus the camel-cased column name with its first letter upper-cased, and
 * that setter is passed the column's value. insertSql reads after-images, deleteSql reads
 * before-images and returns keys, and the callback form of updateSql builds both images.
 * @SneakyThrows lets the protobuf parse exception escape unchecked.
 */
package com.velsaro.canal.util;

import cn.velsaro.tool.core.text.CharSequenceUtil;
import cn.velsaro.tool.core.util.ReflectUtil;

import com.alibaba.otter.canal.protocol.CanalEntry;
import com.velsaro.canal.core.vo.UpdateVO;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import lombok.SneakyThrows;
import org.springframework.data.elasticsearch.core.mapping.IndexCoordinates;

/**
 * 描述: elasticsearch 结构体构造类
 **/
public final class StructureUtil {

    /**
     * 构造新增结构体
     */
    @SneakyThrows
    public static <T> List<T> insertSql(CanalEntry.Entry entry, Class<T> tClass) {
        List<T> list = new ArrayList<>();
        // 获取改变的行数据
        CanalEntry.RowChange rowChange = CanalEntry.RowChange.parseFrom(entry.getStoreValue());
        // 获取当前改变的行
        List<CanalEntry.RowData> rowDataList = rowChange.getRowDatasList();
        // One entity per row, in the entry's row order; an entry with no rows gives an empty list.
        for (CanalEntry.RowData rowData : rowDataList) {
            List<CanalEntry.Column> columnList = rowData.getAfterColumnsList();
            T t = ReflectUtil.newInstance(tClass);
            for (int i = 0; i < columnList.size(); i++) {
                // Example: column user_name looks up setUserName; columns with no matching setter
                // are skipped without error.
                Method method = ReflectUtil.getMethodByName(tClass, "set".concat(CharSequenceUtil.upperFirst(CharSequenceUtil.toCamelCase(columnList.get(i).getName()))));
                if(null != method) {
                    ReflectUtil.invoke(t, method, columnList.get(i).getValue());
                }
            }
            list.add(t);
        }
        return list;
    }

    /**
     * 构造更新结构体
     */
    @SneakyThrows
    public static <T> List<T> updateSql(CanalEntry.Entry entry, Class<T> tClass, boolean isUpdateColumn) {
        // Same walk as insertSql over after-images, with optional filtering of unchanged columns.
        List<T> list = new ArrayList<>();
        // 获取改变的行数据
        CanalEntry.RowChange rowChange = CanalEntry.RowChange.parseFrom(entry.getStoreValue());
        // 获取当前改变的行
        List<CanalEntry.RowData> rowDataList = rowChange.getRowDatasList();
        for (CanalEntry.RowData rowData : rowDataList) {
            List<CanalEntry.Column> oldColumnList = rowData.getBeforeColumnsList();
            List<CanalEntry.Column> newColumnList = rowData.getAfterColumnsList();
            T t = ReflectUtil.newInstance(tClass);
            // Indexes the before-image list with the after-image index, so both lists must have
            // the same columns in the same order.
            for (int i = 0; i < newColumnList.size(); i++) {
                // 判断更新后列的值是否改变
                if(isUpdateColumn && !newColumnList.get(i).getIsKey() && newColumnList.get(i).getValue().equals(oldColumnList.get(i).getValue())) {
                    // With isUpdateColumn set, a non-key column whose value did not change is
                    // skipped and its field keeps its default; for example, status going from 1 to
                    // 1 never calls setStatus, while key columns are never skipped by this check.
                    continue;
                }
                Method method = ReflectUtil.getMethodByName(tClass, "set".concat(CharSequenceUtil.upperFirst(CharSequenceUtil.toCamelCase(newColumnList.get(i).getName()))));
                if(null != method) {
                    ReflectUtil.invoke(t, method, newColumnList.get(i).getValue());
                }
            }
            list.add(t);
        }
        return list;
    }

    /**
     * 构造更新前后结构体并交给回调处理
     */
    @SneakyThrows
    public static <T> void updateSql(CanalEntry.Entry entry, Class<T> tClass, Function<UpdateVO, Boolean> function) {
        // Raw UpdateVO, so both lists accept any T; entries at the same index in oldT and newT
        // come from the same row.
        UpdateVO updateVO = new UpdateVO();
        updateVO.setOldT(new ArrayList<>());
        updateVO.setNewT(new ArrayList<>());
        // 获取改变的行数据
        CanalEntry.RowChange rowChange = CanalEntry.RowChange.parseFrom(entry.getStoreValue());
        // 获取当前改变的行
        List<CanalEntry.RowData> rowDataList = rowChange.getRowDatasList();
        for (CanalEntry.RowData rowData : rowDataList) {
            List<CanalEntry.Column> oldColumnList = rowData.getBeforeColumnsList();
            List<CanalEntry.Column> newColumnList = rowData.getAfterColumnsList();
            T oldT = ReflectUtil.newInstance(tClass);
            for (int i = 0; i < oldColumnList.size(); i++) {
                Method method = ReflectUtil.getMethodByName(tClass, "set".concat(CharSequenceUtil.upperFirst(CharSequenceUtil.toCamelCase(oldColumnList.get(i).getName()))));
                if(null != method) {
                    ReflectUtil.invoke(oldT, method, oldColumnList.get(i).getValue());
                }
            }
            updateVO.getOldT().add(oldT);
            T newT = ReflectUtil.newInstance(tClass);
            for (int i = 0; i < newColumnList.size(); i++) {
                Method method = ReflectUtil.getMethodByName(tClass, "set".concat(CharSequenceUtil.upperFirst(CharSequenceUtil.toCamelCase(newColumnList.get(i).getName()))));
                if(null != method) {
                    ReflectUtil.invoke(newT, method, newColumnList.get(i).getValue());
                }
            }
            updateVO.getNewT().add(newT);
        }
        // Runs once per entry, even with no rows, in which case both lists are empty; the Boolean
        // result is not used.
        function.apply(updateVO);
    }

    /**
     * 构造删除结构体
     */
    @SneakyThrows
    public static List<String> deleteSql(CanalEntry.Entry entry) {
        // 获取改变的行数据
        CanalEntry.RowChange rowChange = CanalEntry.RowChange.parseFrom(entry.getStoreValue());
        // 获取当前改变的行
        List<CanalEntry.RowData> rowDataList = rowChange.getRowDatasList();
        List<String> ids = new ArrayList<>();
        for (CanalEntry.RowData rowData : rowDataList) {
            // Only the first column flagged as key is taken, so a composite key yields just its
            // first part; a row with no key column adds nothing, so the returned list can be
            // shorter than the row count.
            String id = null;
            List<CanalEntry.Column> columnList = rowData.getBeforeColumnsList();
            for (CanalEntry.Column column : columnList) {
                if(column.getIsKey()) {
                    id = column.getValue();
                    break;
                }
            }
            if(null != id) {
                ids.add(id);
            }
        }
        return ids;
    }

    /**
     * 构造修改表结构体
     */
    public static void alterSql(CanalEntry.Entry entry, IndexCoordinates index) {
    }

    /**
     * 私有化空参构造，防止实例化
     */
    private StructureUtil() {
        // Throwing here makes even reflective instantiation fail.
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}

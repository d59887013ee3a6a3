/*
 * Builds canal entries by hand and checks how StructureUtil turns their row images into values.
 * Inserts become one User per after-image, updates pair before and after images, and deletes yield
 * key values. The helpers nest columns into rows and rows into a RowChange, then serialize that
 * into the Entry's store value.
 */
package com.velsaro.canal.util;

import com.alibaba.otter.canal.protocol.CanalEntry;
import com.velsaro.canal.core.vo.UpdateVO;
import demo.User;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

class StructureUtilTest {

    static CanalEntry.Column column(String name, String value, boolean isKey) {
        return CanalEntry.Column.newBuilder().setName(name).setValue(value).setIsKey(isKey).build();
    }

    static CanalEntry.RowData row(List<CanalEntry.Column> before, List<CanalEntry.Column> after) {
        return CanalEntry.RowData.newBuilder().addAllBeforeColumns(before).addAllAfterColumns(after).build();
    }

    /**
     * Gives columns in table order with id as the only key; values are strings, and the setters
     * convert them to Integer where needed.
     */
    static List<CanalEntry.Column> user(String id, String userName, String age) {
        return Arrays.asList(column("id", id, true), column("user_name", userName, false), column("age", age, false));
    }

    static CanalEntry.Entry entry(CanalEntry.EventType eventType, CanalEntry.RowData... rows) {
        CanalEntry.RowChange rowChange = CanalEntry.RowChange.newBuilder().setEventType(eventType)
                .addAllRowDatas(Arrays.asList(rows)).build();
        return CanalEntry.Entry.newBuilder().setEntryType(CanalEntry.EntryType.ROWDATA)
                .setStoreValue(rowChange.toByteString()).build();
    }

    @Test
    void insertSqlBuildsOneObjectPerRowThroughTheCamelCaseSetters() {
        List<CanalEntry.Column> first = new ArrayList<>(user("1", "ann", "30"));
        // User has no setter for nickname, so this column must be skipped rather than fail the
        // row.
        first.add(column("nickname", "no setter", false));
        CanalEntry.Entry entry = entry(CanalEntry.EventType.INSERT,
                row(Collections.emptyList(), first), row(Collections.emptyList(), user("2", "bob", "41")));

        assertEquals(Arrays.asList(new User(1, "ann", 30), new User(2, "bob", 41)),
                StructureUtil.insertSql(entry, User.class));
    }

    @Test
    void updateSqlWithIsUpdateColumnSetsTheKeyAndTheChangedColumns() {
        CanalEntry.Entry entry = entry(CanalEntry.EventType.UPDATE, row(user("1", "ann", "30"), user("1", "ann", "31")));

        // Only the key and the changed columns are set: age went from 30 to 31, and userName did
        // not change, so it stays null.
        assertEquals(Collections.singletonList(new User(1, null, 31)), StructureUtil.updateSql(entry, User.class, true));
    }

    @Test
    void updateSqlPairsOldAndNewImagesByIndexAndCallsBackOnce() {
        CanalEntry.Entry entry = entry(CanalEntry.EventType.UPDATE,
                row(user("1", "ann", "30"), user("1", "ann", "31")), row(user("2", "bob", "41"), user("2", "rob", "41")));
        List<UpdateVO> calls = new ArrayList<>();

        // The callback gets one UpdateVO for the whole entry, not one per row.
        StructureUtil.updateSql(entry, User.class, updateVO -> calls.add(updateVO));

        assertEquals(1, calls.size());
        // The nth old and nth new objects come from the same row.
        assertEquals(Arrays.asList(new User(1, "ann", 30), new User(2, "bob", 41)), calls.get(0).getOldT());
        assertEquals(Arrays.asList(new User(1, "ann", 31), new User(2, "rob", 41)), calls.get(0).getNewT());
    }

    @Test
    void deleteSqlTakesTheFirstKeyColumnAndDropsRowsWithoutKey() {
        // The first row has two key columns and only id, the first, is taken; the second row has
        // no key and adds nothing.
        CanalEntry.Entry entry = entry(CanalEntry.EventType.DELETE,
                row(Arrays.asList(column("name", "ann", false), column("id", "1", true), column("tenant", "9", true)), Collections.emptyList()),
                row(Collections.singletonList(column("name", "bob", false)), Collections.emptyList()));

        assertEquals(Collections.singletonList("1"), StructureUtil.deleteSql(entry));
    }
}

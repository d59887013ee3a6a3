/*
 * Receives the user table's entries and queues each by change kind, so tests can poll them in
 * arrival order. The failNextAdd flag lets a test make one handleAdd throw.
 */
package demo;

import com.alibaba.otter.canal.protocol.CanalEntry;
import com.velsaro.canal.Interfaces.CommonStrategy;
import org.springframework.stereotype.Component;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The strategy of table user: keeps each entry it is handed, by kind; fails the next add when
 * asked to.
 */
@Component("user")
public class UserStrategy implements CommonStrategy {
    /**
     * Blocking queues let the sync thread add entries while a test thread polls with a timeout.
     */
    final BlockingQueue<CanalEntry.Entry> added = new LinkedBlockingQueue<>();
    final BlockingQueue<CanalEntry.Entry> edited = new LinkedBlockingQueue<>();
    final BlockingQueue<CanalEntry.Entry> deleted = new LinkedBlockingQueue<>();
    final BlockingQueue<CanalEntry.Entry> altered = new LinkedBlockingQueue<>();
    final AtomicBoolean failNextAdd = new AtomicBoolean();

    public void handleAdd(CanalEntry.Entry entry) {
        // getAndSet clears the flag in the same step, so only one add throws and the batch fetched
        // again is queued.
        if (failNextAdd.getAndSet(false)) {
            throw new IllegalStateException("handler failed");
        }
        added.add(entry);
    }

    public void handleEdit(CanalEntry.Entry entry) {
        edited.add(entry);
    }

    public void handleDel(CanalEntry.Entry entry) {
        deleted.add(entry);
    }

    public void handleAlter(CanalEntry.Entry entry) {
        altered.add(entry);
    }
}

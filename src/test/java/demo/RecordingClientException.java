package demo;

import com.velsaro.canal.Interfaces.CanalClientException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Created anew for each call, so the messages it gets are kept in a static list.
 */
public class RecordingClientException implements CanalClientException {

    static final List<String> MESSAGES = new CopyOnWriteArrayList<>();

    public void canalClientException(String msg) {
        MESSAGES.add(msg);
    }
}

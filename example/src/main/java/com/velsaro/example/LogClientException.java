package com.velsaro.example;

import com.velsaro.canal.Interfaces.CanalClientException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Called when the connection to the canal server is lost, and while reconnecting fails.
 */
public class LogClientException implements CanalClientException {
    private static final Logger log = LoggerFactory.getLogger(LogClientException.class);

    @Override
    public void canalClientException(String msg) {
        log.warn("canal client: {}", msg);
    }
}

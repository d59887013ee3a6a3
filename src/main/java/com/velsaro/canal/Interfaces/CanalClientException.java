/*
 * Callback contract that CanalSynchronization instantiates reflectively and calls with a failure's
 * message.
 */
package com.velsaro.canal.Interfaces;

/**
 *
 * 客户端接口
 **/
public interface CanalClientException  {

    void canalClientException(String msg);

}

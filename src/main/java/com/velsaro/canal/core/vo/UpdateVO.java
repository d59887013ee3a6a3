/*
 * Carries the lists of row states from before and after an update.
 */
package com.velsaro.canal.core.vo;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * 描述: elasticsearch 更新数据结构体
 **/
@Data
public class UpdateVO<T> implements Serializable {

    private List<T> oldT;

    private List<T> newT;

}

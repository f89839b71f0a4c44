/*
 * Callback that showAlertDialog runs when its confirm button is pressed.
 */
package com.ralvatra.base;

public interface ActionCallback {
    /**
     * 处理消息框的结果
     */
    void onConfirm();
}

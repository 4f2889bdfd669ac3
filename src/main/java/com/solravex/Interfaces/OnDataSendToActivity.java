/*
 * Callback that receives an API answer's body and its request name.
 */
package com.solravex.Interfaces;

public interface OnDataSendToActivity {
    void sendData(String response, String requestName);
}

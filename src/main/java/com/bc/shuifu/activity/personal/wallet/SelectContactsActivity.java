package com.bc.shuifu.activity.personal.wallet;

/**
 * 继续发送一个未领完的红包时选择朋友：与 RedCreateNewActivity 相同，读取同样的 extras
 * （"redEnvelopeId"、"remark"；"continue" 只标明来自红包详情页），选一位朋友直接发送，选多位时先建群再发送。
 */
public class SelectContactsActivity extends RedCreateNewActivity {
}

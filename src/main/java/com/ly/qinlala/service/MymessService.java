/*
 * Empty subclass of JCommonService, inheriting all of its behavior unchanged.
 */
package com.ly.qinlala.service;

import cn.jpush.android.service.JCommonService;

public class MymessService extends JCommonService {
}

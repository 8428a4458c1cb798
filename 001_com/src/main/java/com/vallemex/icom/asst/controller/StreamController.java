/*
 * Registers a controller that holds an injected ISingleService but exposes no request mappings.
 */
package com.vallemex.icom.asst.controller;

import com.vallemex.icom.asst.service.ISingleService;

import javax.annotation.Resource;

import org.springframework.stereotype.Controller;

/**
 * 流相关接口
 */
@Controller
public class StreamController {

    @Resource
    private ISingleService ISingleService;
}

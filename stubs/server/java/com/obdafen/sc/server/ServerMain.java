package com.obdafen.sc.server;

/**
 * 启动替代后台：参数为端口（默认 8080），打印服务地址。
 */
public class ServerMain {

    public static void main(String[] args) throws Exception {
        ScServer server = ScServer.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("SC teacher server: " + server.baseUrl());
    }
}

package com.telvevik.telvevik;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class PayNotify {

    /**
     * Returns immediately with null; the outcome of the request is never reported back to the
     * caller.
     */
    public static String notify(final String cookie, final long time, final String type, final String title, final String text) {
        
        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                // At most three attempts in total; any result other than "fail" or "error" stops
                // the retries.
                String ret = this.real_run();
                if(ret.equals("fail") || ret.equals("error")) {
                    ret = this.real_run();
                }
                if(ret.equals("fail") || ret.equals("error")) {
                    ret = this.real_run();
                }
            }
            public String real_run() {
                String ret = "error";
                try {
                    URL url = new URL(MainActivity.getPayUrl());
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                       //设置连接超时时间（毫秒）
                       connection.setConnectTimeout(30*1000);
                       //设置请求类型
                       connection.setRequestMethod("POST");
                      // A null type, title or text is sent as the literal text "null" because of
                      // String.valueOf.
                      String data = "time="+time+"&type="+URLEncoder.encode(String.valueOf(type), "UTF-8")
                              +"&title="+URLEncoder.encode(String.valueOf(title), "UTF-8")
                              +"&text="+URLEncoder.encode(String.valueOf(text), "UTF-8");

                       //设置请求头
                       connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                       //设置 Cookie
                       connection.setRequestProperty("Cookie", cookie);

                       connection.getRequestProperties();

                       //允许读取响应
                       connection.setDoInput(true);

                       //表示可以使用流进行输出
                       connection.setDoOutput(true);

                       OutputStream outputStream = connection.getOutputStream();
                       // getBytes uses the platform default charset, which is harmless here
                       // because URL encoding leaves only ASCII.
                       outputStream.write(data.getBytes());
                       outputStream.flush();
                       outputStream.close();
                       int code = connection.getResponseCode();
                       connection.disconnect();
                       // Only HTTP 200 counts as success; every other status returns "fail", and
                       // any exception returns "error", so both lead to a retry.
                       if(code == 200){
                           ret = "ok";
                       } else{
                           ret = "fail";
                       }
                } catch (Exception e) {
                    ret = "error";
                }
                return ret;
            }
        });
        th.start();
        return null;
    }
}

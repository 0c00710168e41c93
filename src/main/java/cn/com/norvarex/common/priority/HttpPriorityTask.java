package cn.com.norvarex.common.priority;

import cn.com.norvarex.common.http.base.HttpRequest;
import cn.com.norvarex.common.priority.base.PriorityTask;

public class HttpPriorityTask extends PriorityTask {

    private final HttpRequest request;

    public HttpPriorityTask(HttpRequest request) {
        this.request = request;
    }

    public HttpRequest getRequest() {
        return request;
    }

    @Override
    public Priority getPriority() {
        return request == null ? Priority.NORMAL : request.getPriority();
    }
}

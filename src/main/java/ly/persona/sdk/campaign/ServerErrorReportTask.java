/*
 * Sends a report of a failed server call when the task runs. perform builds an error request from
 * the context and fills a JSON body with the common app and device fields, the response's code and
 * error, and the request's URL and tag. It then executes that request through the context's HTTP
 * client. Without a network it returns at once, and any failure while building or sending is
 * logged instead of thrown.
 */
package ly.persona.sdk.campaign;

import org.json.JSONObject;

import ads.sdk.campaign.support.AsyncExecutor.Task;
import ly.persona.sdk.util.FileUtils;

/**
 * Reports a failed server call (its code, error, URL and tag) to /logError.
 */
public class ServerErrorReportTask extends Task {
    public final SdkContext context;
    public final ApiResponse response;
    public final RestRequest request;

    public ServerErrorReportTask(SdkContext context, String tag, int priority, String description, ApiResponse response, RestRequest request) {
        super(tag, priority, description);
        this.context = context;
        this.response = response;
        this.request = request;
    }

    @Override
    public void perform() {
        // This check comes before anything is built, so an offline device skips the report
        // entirely rather than failing inside execute.
        if (!SdkContext.isNetworkAvailable(SdkState.appContext)) {
            return;
        }
        try {
            RestRequest report = context.buildErrorRequest();
            JSONObject body = new JSONObject();
            FileUtils.putCommonFields(body);
            body.put("code", response.code);
            body.put("error", response.error);
            // baseUrl and path are joined with no separator added, so any slash between them must
            // already be in one of the two strings.
            body.put("url", request.baseUrl + request.path);
            body.put("tag", request.tag);
            report.body = body.toString();
            context.getHttpClient().execute(report);
        } catch (Throwable t) {
            Logger.logException("RestClient", t);
        }
    }
}

/*
 * Part of the backend stand-in: running. Uploaded runs are kept per user and listed back with
 * their totals; one run is read with its track; the articles shown during a run.
 */
package backend;

import com.google.gson.reflect.TypeToken;
import com.pelrorex.tryfits.common.data.ResponseDatas.AdvocateArticle;
import com.pelrorex.tryfits.common.data.ResponseDatas.RunCreateModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.RunDetailModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.RunModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.RunRecordResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RunningRoutes {
    /** Each stored run, and whose it is. */
    public final List<RunDetailModel> runs = new ArrayList<>();
    public final Map<String, String> owners = new HashMap<>();
    public final List<AdvocateArticle> articles = new ArrayList<>();
    private final Store store;

    private RunningRoutes(Store store) {
        this.store = store;
        articles.add(article("跑前热身的5个动作", "https://app.example/articles/run-warmup"));
        articles.add(article("跑步时怎样呼吸更轻松", "https://app.example/articles/run-breathing"));
    }

    private static AdvocateArticle article(String title, String url) {
        AdvocateArticle article = new AdvocateArticle();
        article.setTitle(title);
        article.setUrl(url);
        return article;
    }

    static void register(BackendServer server) {
        RunningRoutes routes = server.add(new RunningRoutes(server.store));
        server.route("POST", "/run", routes::upload);
        server.route("GET", "/users/run", routes::userRuns);
        server.route("GET", "/run/ad", call -> routes.articles);
        server.route("GET", "/run/{}", routes::detail);
    }

    private List<RunRecordResponse> upload(BackendServer.Call call) {
        Store.User user = call.user();
        List<RunDetailModel> uploaded = BackendServer.GSON.fromJson(call.text(), new TypeToken<List<RunDetailModel>>() {
        }.getType());
        List<RunRecordResponse> kept = new ArrayList<>();
        for (RunDetailModel run : uploaded) {
            run.setId(store.nextId());
            runs.add(run);
            owners.put(run.getId(), user.id);
            RunRecordResponse response = new RunRecordResponse();
            response.setId(run.getId());
            kept.add(response);
        }
        return kept;
    }

    private RunModel userRuns(BackendServer.Call call) {
        Store.User user = call.user();
        RunModel model = new RunModel();
        List<RunDetailModel> list = new ArrayList<>();
        int distance = 0;
        for (RunDetailModel run : runs) {
            if (user.id.equals(owners.get(run.getId()))) {
                RunDetailModel item = BackendServer.GSON.fromJson(BackendServer.GSON.toJson(run), RunDetailModel.class);
                item.setSplits(null);
                list.add(0, item);
                distance += run.getDistance();
            }
        }
        model.setCount(list.size());
        model.setDistance(distance);
        model.setRuns(list);
        return model;
    }

    private RunDetailModel detail(BackendServer.Call call) {
        call.user();
        for (RunDetailModel run : runs) {
            if (run.getId().equals(call.param(0))) {
                return run;
            }
        }
        throw new BackendServer.Answer(3001, "跑步记录不存在");
    }

    /** A run the user uploaded before, as the app would have sent it. */
    public RunDetailModel add(Store.User user, RunCreateModel run) {
        RunDetailModel kept = BackendServer.GSON.fromJson(BackendServer.GSON.toJson(run), RunDetailModel.class);
        kept.setId(store.nextId());
        runs.add(kept);
        owners.put(kept.getId(), user.id);
        return kept;
    }
}

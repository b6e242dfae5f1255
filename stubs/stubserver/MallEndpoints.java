/*
 * Stand-in endpoints of the mall SDK's server (cn.jalranix.sdk.api.ApiService2, Constants.BASE_URL):
 * the mall's shelves (apps/cats) and the kinds of feedback (feedback/types), each answered in the
 * SDK's list envelope {"code":0,"msg":"ok","data":[...]}. Seed content: seed/mall.json.
 */
package stubserver;

import com.google.gson.JsonObject;

class MallEndpoints implements MakerServer.ModuleEndpoints {
    static final String API = "mall.jalranix.example/api/";

    private final JsonObject seed = MakerServer.seed("mall").getAsJsonObject();

    @Override
    public void register(MakerServer server) {
        server.route("GET", API + "apps/cats", list("cats"));
        server.route("GET", API + "feedback/types", list("feedback_types"));
    }

    private MakerServer.Route list(final String name) {
        return new MakerServer.Route() {
            @Override
            public Object handle(MakerServer.Call call) {
                JsonObject answer = new JsonObject();
                answer.addProperty("code", 0);
                answer.addProperty("msg", "ok");
                answer.add("data", seed.get(name).deepCopy());
                return answer.toString();
            }
        };
    }
}

/*
 * Wraps the voice-room HTTP endpoints of VoiceRoomApi in RxJava observables for the UI layer. Most
 * public methods pull fields from a request object, call one API method, and map the
 * FetcherResponse into a DataItem: a success item when errno is 0 and data is present, otherwise
 * an item carrying a FetcherException or the thrown error. toJsonItem holds that mapping for
 * JsonElement replies, while the typed replies repeat it inline. The report, heartbeat, dot,
 * emoji-list and config methods skip the mapping, return the raw FetcherResponse and replace any
 * error with a default-constructed one. Each public method ends in onErrorReturn, so failures
 * reach subscribers as values rather than through onError.
 */
package com.pridatra.videoliveplatform.voice.data.remote.fetcher;

import android.support.annotation.NonNull;

import com.google.gson.JsonElement;
import com.pridatra.videoliveplatform.voice.data.entity.bean.EmoticonPack;
import com.pridatra.videoliveplatform.voice.data.entity.bean.JoinRoomRequest;
import com.pridatra.videoliveplatform.voice.data.entity.bean.RoomLevelConfig;
import com.pridatra.videoliveplatform.voice.data.entity.bean.VoiceMemberList;
import com.pridatra.videoliveplatform.voice.data.entity.bean.VoiceQueueList;
import com.pridatra.videoliveplatform.voice.data.entity.bean.VoiceRoomInfo;
import com.pridatra.videoliveplatform.voice.data.entity.bean.VoiceRoomUserInfo;
import com.pridatra.videoliveplatform.voice.data.request.EmojiSendRequest;
import com.pridatra.videoliveplatform.voice.data.request.ForbidRequest;
import com.pridatra.videoliveplatform.voice.data.request.ReportRequest;
import com.pridatra.videoliveplatform.voice.data.request.RoomAdminRequest;
import com.pridatra.videoliveplatform.voice.data.request.RoomAuditRequest;
import com.pridatra.videoliveplatform.voice.data.request.RoomCloseRequest;
import com.pridatra.videoliveplatform.voice.data.request.RoomDotRequest;
import com.pridatra.videoliveplatform.voice.data.request.RoomGetRequest;
import com.pridatra.videoliveplatform.voice.data.request.RoomInviteRequest;
import com.pridatra.videoliveplatform.voice.data.request.RoomKickPosRequest;
import com.pridatra.videoliveplatform.voice.data.request.RoomKickRequest;
import com.pridatra.videoliveplatform.voice.data.request.RoomMemberRequest;
import com.pridatra.videoliveplatform.voice.data.request.RoomMuteRequest;
import com.pridatra.videoliveplatform.voice.data.request.RoomPageRequest;
import com.pridatra.videoliveplatform.voice.data.request.RoomPosRequest;
import com.pridatra.videoliveplatform.voice.data.request.RoomRidRequest;
import com.pridatra.videoliveplatform.voice.data.request.RoomUpdateRequest;
import com.pridatra.videoliveplatform.voice.data.request.TokenRequest;

import rx.functions.Func1;
import rx.Observable;
import tv.panda.core.data.fetcher.FetcherException;
import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.core.data.repository.DataItem;
import tv.panda.videoliveplatform.AppServices;

/**
 * Each public method builds its own observable chain around one API call instead of going through
 * the Void-typed request override.
 */
public class VoiceRoomFetcher extends VoiceBaseFetcher<Void, Void> {

    /**
     * Retrofit-built implementation of the VoiceRoomApi interface; every remote call in this class
     * goes through it, and each call returns an Observable of FetcherResponse.
     */
    private final com.pridatra.videoliveplatform.voice.data.api.VoiceRoomApi api;

    public VoiceRoomFetcher(AppServices pandaApp) {
        // Passes false as the base class's second argument, whereas VoiceUserApi in the same
        // package uses the single-argument constructor.
        super(pandaApp, false);
        // retrofit is an inherited field; creating the API here, after super(...), relies on it
        // being ready once the base constructor returns.
        api = retrofit.create(com.pridatra.videoliveplatform.voice.data.api.VoiceRoomApi.class);
    }

    @Override
    protected String baseUrl() {
        // Every VoiceRoomApi path used by this class resolves against this host; VoiceUserApi
        // builds the same interface against a different host.
        return "https://teemo.gate.example";
    }

    @Override
    protected Observable<FetcherResponse<Void>> request(Void aVoid) {
        return null;
    }

    /**
     * Sends the channel name and role and hands back the JSON reply as-is inside the DataItem,
     * leaving the parsing to the caller.
     */
    public Observable<DataItem<JsonElement>> requestToken(TokenRequest request) {
        return api.getToken(request.channelName, request.role)
                .map(new Func1<FetcherResponse<JsonElement>, DataItem<JsonElement>>() {
                    @Override
                    public DataItem<JsonElement> call(FetcherResponse<JsonElement> response) {
                        // Shared conversion: errno 0 with non-null data becomes a success item,
                        // and anything else becomes an item carrying a FetcherException.
                        return toJsonItem(response);
                    }
                }).onErrorReturn(new Func1<Throwable, DataItem<JsonElement>>() {
                    @Override
                    public DataItem<JsonElement> call(Throwable throwable) {
                        // Network and parse failures, and anything thrown inside the map step,
                        // become an item carrying the throwable. The stream then emits this one
                        // item and completes normally instead of signalling onError.
                        return new DataItem<>(2, null, throwable);
                    }
                });
    }

    /**
     * Loads one room's details; roomId, password and refresh are forwarded as given. The success
     * and failure rules match toJsonItem, but the result is typed as VoiceRoomInfo.
     */
    public Observable<DataItem<VoiceRoomInfo>> requestRoomDetail(RoomGetRequest request) {
        return api.getRoom(request.roomId, request.password, request.refresh)
                .map(new Func1<FetcherResponse<VoiceRoomInfo>, DataItem<VoiceRoomInfo>>() {
                    @Override
                    public DataItem<VoiceRoomInfo> call(FetcherResponse<VoiceRoomInfo> response) {
                        // The raw response reaches onResponse before the null check below, so
                        // onResponse can be handed null here.
                        if (isCacheable()) {
                            onResponse(response);
                        }
                        if (response != null) {
                            // Both conditions are needed. For example, errno 0 with null data
                            // still yields a failure item, and its exception carries code 0.
                            if (response.errno == 0 && response.data != null) {
                                return new DataItem<>(2, response.data, null);
                            } else {
                                // On a server-side rejection, the server's errno and errmsg are
                                // kept in a CONTENT-type exception so callers can show them or
                                // branch on them.
                                FetcherException ex = new FetcherException(FetcherException.Type.CONTENT, response.errno, response.errmsg);
                                return new DataItem<>(2, null, ex);
                            }
                        } else {
                            // A null response is reported with code 0 and no server message. By
                            // its code it therefore looks the same as the errno-0-without-data
                            // case above.
                            FetcherException ex = new FetcherException(FetcherException.Type.CONTENT, 0, "");
                            return new DataItem<>(2, null, ex);
                        }
                    }
                }).onErrorReturn(new Func1<Throwable, DataItem<VoiceRoomInfo>>() {
                    @Override
                    public DataItem<VoiceRoomInfo> call(Throwable throwable) {
                        return new DataItem<>(2, null, throwable);
                    }
                });
    }

    /**
     * Sends the room's new title and notice and passes the JSON reply through toJsonItem.
     */
    public Observable<DataItem<JsonElement>> requestUpdateRoom(RoomUpdateRequest request) {
        return api.updateRoom(request.roomId, request.title, request.notice)
                .map(new Func1<FetcherResponse<JsonElement>, DataItem<JsonElement>>() {
                    @Override
                    public DataItem<JsonElement> call(FetcherResponse<JsonElement> response) {
                        return toJsonItem(response);
                    }
                }).onErrorReturn(new Func1<Throwable, DataItem<JsonElement>>() {
                    @Override
                    public DataItem<JsonElement> call(Throwable throwable) {
                        return new DataItem<>(2, null, throwable);
                    }
                });
    }

    /**
     * Turns one JsonElement response into a DataItem and never returns null. Worked cases: errno 0
     * with data gives (2, data, null); errno 5 with a message gives (2, null, CONTENT exception
     * holding 5 and that message); a null response gives (2, null, CONTENT exception holding 0).
     */
    @NonNull
    private DataItem<JsonElement> toJsonItem(FetcherResponse<JsonElement> response) {
        // The cache hook runs on every response, failed ones included, before any check is made.
        if (isCacheable()) {
            onResponse(response);
        }
        if (response != null) {
            if (response.errno == 0 && response.data != null) {
                return new DataItem<>(2, response.data, null);
            } else {
                FetcherException ex = new FetcherException(FetcherException.Type.CONTENT, response.errno, response.errmsg);
                return new DataItem<>(2, null, ex);
            }
        } else {
            FetcherException ex = new FetcherException(FetcherException.Type.CONTENT, 0, "");
            return new DataItem<>(2, null, ex);
        }
    }

    /**
     * requestUpperUser and requestLowerUser send the same two fields and differ only in the API
     * call; both replies are checked by toJsonItem.
     */
    public Observable<DataItem<JsonElement>> requestUpperUser(RoomPosRequest request) {
        return api.upperUser(request.roomId, request.position)
                .map(new Func1<FetcherResponse<JsonElement>, DataItem<JsonElement>>() {
                    @Override
                    public DataItem<JsonElement> call(FetcherResponse<JsonElement> response) {
                        return toJsonItem(response);
                    }
                }).onErrorReturn(new Func1<Throwable, DataItem<JsonElement>>() {
                    @Override
                    public DataItem<JsonElement> call(Throwable throwable) {
                        return new DataItem<>(2, null, throwable);
                    }
                });
    }

    public Observable<DataItem<JsonElement>> requestLowerUser(RoomPosRequest request) {
        return api.lowerUser(request.roomId, request.position)
                .map(new Func1<FetcherResponse<JsonElement>, DataItem<JsonElement>>() {
                    @Override
                    public DataItem<JsonElement> call(FetcherResponse<JsonElement> response) {
                        return toJsonItem(response);
                    }
                }).onErrorReturn(new Func1<Throwable, DataItem<JsonElement>>() {
                    @Override
                    public DataItem<JsonElement> call(Throwable throwable) {
                        return new DataItem<>(2, null, throwable);
                    }
                });
    }

    /**
     * Sends the seat position together with kickRid, so the server receives both values in one
     * call.
     */
    public Observable<DataItem<JsonElement>> requestKickUser(RoomKickPosRequest request) {
        return api.kickUser(request.roomId, request.position, request.kickRid)
                .map(new Func1<FetcherResponse<JsonElement>, DataItem<JsonElement>>() {
                    @Override
                    public DataItem<JsonElement> call(FetcherResponse<JsonElement> response) {
                        return toJsonItem(response);
                    }
                }).onErrorReturn(new Func1<Throwable, DataItem<JsonElement>>() {
                    @Override
                    public DataItem<JsonElement> call(Throwable throwable) {
                        return new DataItem<>(2, null, throwable);
                    }
                });
    }

    /**
     * Takes the same fields as requestKickUser plus the open value from RoomCloseRequest.
     */
    public Observable<DataItem<JsonElement>> requestCloseRoom(RoomCloseRequest request) {
        return api.closeRoom(request.roomId, request.position, request.kickRid, request.open)
                .map(new Func1<FetcherResponse<JsonElement>, DataItem<JsonElement>>() {
                    @Override
                    public DataItem<JsonElement> call(FetcherResponse<JsonElement> response) {
                        return toJsonItem(response);
                    }
                }).onErrorReturn(new Func1<Throwable, DataItem<JsonElement>>() {
                    @Override
                    public DataItem<JsonElement> call(Throwable throwable) {
                        return new DataItem<>(2, null, throwable);
                    }
                });
    }

    /**
     * Uses the same roomId and position pair as the seat calls above, with the same toJsonItem
     * mapping.
     */
    public Observable<DataItem<JsonElement>> requestQuitRoom(RoomPosRequest request) {
        return api.quitRoom(request.roomId, request.position)
                .map(new Func1<FetcherResponse<JsonElement>, DataItem<JsonElement>>() {
                    @Override
                    public DataItem<JsonElement> call(FetcherResponse<JsonElement> response) {
                        return toJsonItem(response);
                    }
                }).onErrorReturn(new Func1<Throwable, DataItem<JsonElement>>() {
                    @Override
                    public DataItem<JsonElement> call(Throwable throwable) {
                        return new DataItem<>(2, null, throwable);
                    }
                });
    }

    /**
     * The parameter order differs from the other seat calls: rid goes before roomId, and onOrOff
     * comes last.
     */
    public Observable<DataItem<JsonElement>> requestMuteUser(RoomMuteRequest request) {
        return api.muteUser(request.rid, request.roomId, request.position, request.onOrOff)
                .map(new Func1<FetcherResponse<JsonElement>, DataItem<JsonElement>>() {
                    @Override
                    public DataItem<JsonElement> call(FetcherResponse<JsonElement> response) {
                        return toJsonItem(response);
                    }
                }).onErrorReturn(new Func1<Throwable, DataItem<JsonElement>>() {
                    @Override
                    public DataItem<JsonElement> call(Throwable throwable) {
                        return new DataItem<>(2, null, throwable);
                    }
                });
    }

    /**
     * roomId, rid and the audit value go to auditUpper; the reply has no typed model and stays a
     * JsonElement.
     */
    public Observable<DataItem<JsonElement>> requestAuditUpper(RoomAuditRequest request) {
        return api.auditUpper(request.roomId, request.rid, request.audit)
                .map(new Func1<FetcherResponse<JsonElement>, DataItem<JsonElement>>() {
                    @Override
                    public DataItem<JsonElement> call(FetcherResponse<JsonElement> response) {
                        return toJsonItem(response);
                    }
                }).onErrorReturn(new Func1<Throwable, DataItem<JsonElement>>() {
                    @Override
                    public DataItem<JsonElement> call(Throwable throwable) {
                        return new DataItem<>(2, null, throwable);
                    }
                });
    }

    /**
     * requestForbidSpeak and requestUnforbidSpeak take the same ForbidRequest fields in the same
     * order and differ only in the API call; opType is passed through unchanged.
     */
    public Observable<DataItem<JsonElement>> requestForbidSpeak(ForbidRequest request) {
        return api.forbidSpeak(request.roomId, request.banRid, request.opType)
                .map(new Func1<FetcherResponse<JsonElement>, DataItem<JsonElement>>() {
                    @Override
                    public DataItem<JsonElement> call(FetcherResponse<JsonElement> response) {
                        return toJsonItem(response);
                    }
                }).onErrorReturn(new Func1<Throwable, DataItem<JsonElement>>() {
                    @Override
                    public DataItem<JsonElement> call(Throwable throwable) {
                        return new DataItem<>(2, null, throwable);
                    }
                });
    }

    /**
     * Takes a bare room id rather than a request object, but maps the reply the same way as the
     * other JSON calls.
     */
    public Observable<DataItem<JsonElement>> requestForbidRoom(String roomId) {
        return api.forbidRoom(roomId)
                .map(new Func1<FetcherResponse<JsonElement>, DataItem<JsonElement>>() {
                    @Override
                    public DataItem<JsonElement> call(FetcherResponse<JsonElement> response) {
                        return toJsonItem(response);
                    }
                }).onErrorReturn(new Func1<Throwable, DataItem<JsonElement>>() {
                    @Override
                    public DataItem<JsonElement> call(Throwable throwable) {
                        return new DataItem<>(2, null, throwable);
                    }
                });
    }

    public Observable<DataItem<JsonElement>> requestUnforbidSpeak(ForbidRequest request) {
        return api.unforbidSpeak(request.roomId, request.banRid, request.opType)
                .map(new Func1<FetcherResponse<JsonElement>, DataItem<JsonElement>>() {
                    @Override
                    public DataItem<JsonElement> call(FetcherResponse<JsonElement> response) {
                        return toJsonItem(response);
                    }
                }).onErrorReturn(new Func1<Throwable, DataItem<JsonElement>>() {
                    @Override
                    public DataItem<JsonElement> call(Throwable throwable) {
                        return new DataItem<>(2, null, throwable);
                    }
                });
    }

    /**
     * The order here is inviteRid before position, unlike the RoomPosRequest calls, where position
     * directly follows roomId.
     */
    public Observable<DataItem<JsonElement>> requestInviteUser(RoomInviteRequest request) {
        return api.inviteUser(request.roomId, request.inviteRid, request.position)
                .map(new Func1<FetcherResponse<JsonElement>, DataItem<JsonElement>>() {
                    @Override
                    public DataItem<JsonElement> call(FetcherResponse<JsonElement> response) {
                        return toJsonItem(response);
                    }
                }).onErrorReturn(new Func1<Throwable, DataItem<JsonElement>>() {
                    @Override
                    public DataItem<JsonElement> call(Throwable throwable) {
                        return new DataItem<>(2, null, throwable);
                    }
                });
    }

    /**
     * Uses the same typed success and failure mapping as requestRoomDetail, here for the room's
     * member list.
     */
    public Observable<DataItem<VoiceMemberList>> requestRoomUserList(String roomId) {
        return api.getRoomUserList(roomId)
                .map(new Func1<FetcherResponse<VoiceMemberList>, DataItem<VoiceMemberList>>() {
                    @Override
                    public DataItem<VoiceMemberList> call(FetcherResponse<VoiceMemberList> response) {
                        if (isCacheable()) {
                            onResponse(response);
                        }
                        if (response != null) {
                            if (response.errno == 0 && response.data != null) {
                                return new DataItem<>(2, response.data, null);
                            } else {
                                FetcherException ex = new FetcherException(FetcherException.Type.CONTENT, response.errno, response.errmsg);
                                return new DataItem<>(2, null, ex);
                            }
                        } else {
                            FetcherException ex = new FetcherException(FetcherException.Type.CONTENT, 0, "");
                            return new DataItem<>(2, null, ex);
                        }
                    }
                }).onErrorReturn(new Func1<Throwable, DataItem<VoiceMemberList>>() {
                    @Override
                    public DataItem<VoiceMemberList> call(Throwable throwable) {
                        return new DataItem<>(2, null, throwable);
                    }
                });
    }

    /**
     * Uses the same typed mapping again, for one user's info looked up by roomId and rid.
     */
    public Observable<DataItem<VoiceRoomUserInfo>> requestUserInfo(RoomRidRequest request) {
        return api.getUserInfo(request.roomId, request.rid)
                .map(new Func1<FetcherResponse<VoiceRoomUserInfo>, DataItem<VoiceRoomUserInfo>>() {
                    @Override
                    public DataItem<VoiceRoomUserInfo> call(FetcherResponse<VoiceRoomUserInfo> response) {
                        if (isCacheable()) {
                            onResponse(response);
                        }
                        if (response != null) {
                            if (response.errno == 0 && response.data != null) {
                                return new DataItem<>(2, response.data, null);
                            } else {
                                FetcherException ex = new FetcherException(FetcherException.Type.CONTENT, response.errno, response.errmsg);
                                return new DataItem<>(2, null, ex);
                            }
                        } else {
                            FetcherException ex = new FetcherException(FetcherException.Type.CONTENT, 0, "");
                            return new DataItem<>(2, null, ex);
                        }
                    }
                }).onErrorReturn(new Func1<Throwable, DataItem<VoiceRoomUserInfo>>() {
                    @Override
                    public DataItem<VoiceRoomUserInfo> call(Throwable throwable) {
                        return new DataItem<>(2, null, throwable);
                    }
                });
    }

    /**
     * Returns the raw FetcherResponse: callers must check errno and data themselves, and no cache
     * hook is called on this path.
     */
    public Observable<FetcherResponse<String>> requestReport(ReportRequest request) {
        return api.reportContent(request.roomId, request.type, request.targetRid, request.content)
                .onErrorReturn(new Func1<Throwable, FetcherResponse<String>>() {
                    @Override
                    public FetcherResponse<String> call(Throwable throwable) {
                        // The throwable is dropped and a default-constructed response is emitted
                        // in its place, so a network failure reaches the subscriber as an ordinary
                        // value with nothing saying why it failed.
                        return new FetcherResponse<>();
                    }
                });
    }

    /**
     * Follows the same raw-response pattern as requestReport, and a failed heartbeat is swallowed
     * the same way.
     */
    public Observable<FetcherResponse<String>> requestHeartbeat(RoomMemberRequest request) {
        return api.sendHeartbeat(request.roomId, request.rid)
                .onErrorReturn(new Func1<Throwable, FetcherResponse<String>>() {
                    @Override
                    public FetcherResponse<String> call(Throwable throwable) {
                        return new FetcherResponse<>();
                    }
                });
    }

    /**
     * Follows the raw-response pattern as well; roomId, rid, type and detail are forwarded
     * unchanged.
     */
    public Observable<FetcherResponse<String>> requestRoomDot(RoomDotRequest request) {
        return api.logRoomDot(request.roomId, request.rid, request.type, request.detail)
                .onErrorReturn(new Func1<Throwable, FetcherResponse<String>>() {
                    @Override
                    public FetcherResponse<String> call(Throwable throwable) {
                        return new FetcherResponse<>();
                    }
                });
    }

    /**
     * Goes through the API's updatePassword method with roomId, type and password, and maps the
     * reply with toJsonItem.
     */
    public Observable<DataItem<JsonElement>> requestJoinRoom(JoinRoomRequest request) {
        return api.updatePassword(request.roomId, request.type, request.password)
                .map(new Func1<FetcherResponse<JsonElement>, DataItem<JsonElement>>() {
                    @Override
                    public DataItem<JsonElement> call(FetcherResponse<JsonElement> response) {
                        return toJsonItem(response);
                    }
                }).onErrorReturn(new Func1<Throwable, DataItem<JsonElement>>() {
                    @Override
                    public DataItem<JsonElement> call(Throwable throwable) {
                        return new DataItem<>(2, null, throwable);
                    }
                });
    }

    /**
     * optype sits between roomId and rid, matching the parameter order of setRoomAdmin.
     */
    public Observable<DataItem<JsonElement>> requestRoomAdmin(RoomAdminRequest request) {
        return api.setRoomAdmin(request.roomId, request.optype, request.rid)
                .map(new Func1<FetcherResponse<JsonElement>, DataItem<JsonElement>>() {
                    @Override
                    public DataItem<JsonElement> call(FetcherResponse<JsonElement> response) {
                        return toJsonItem(response);
                    }
                }).onErrorReturn(new Func1<Throwable, DataItem<JsonElement>>() {
                    @Override
                    public DataItem<JsonElement> call(Throwable throwable) {
                        return new DataItem<>(2, null, throwable);
                    }
                });
    }

    /**
     * pageNo and pageNum are forwarded unchanged, with no bounds checked here. The result is a
     * typed VoiceQueueList, mapped as in requestRoomDetail.
     */
    public Observable<DataItem<VoiceQueueList>> requestAdminList(RoomPageRequest request) {
        return api.getAdminList(request.roomId, request.pageNo, request.pageNum)
                .map(new Func1<FetcherResponse<VoiceQueueList>, DataItem<VoiceQueueList>>() {
                    @Override
                    public DataItem<VoiceQueueList> call(FetcherResponse<VoiceQueueList> response) {
                        if (isCacheable()) {
                            onResponse(response);
                        }
                        if (response != null) {
                            if (response.errno == 0 && response.data != null) {
                                return new DataItem<>(2, response.data, null);
                            } else {
                                FetcherException ex = new FetcherException(FetcherException.Type.CONTENT, response.errno, response.errmsg);
                                return new DataItem<>(2, null, ex);
                            }
                        } else {
                            FetcherException ex = new FetcherException(FetcherException.Type.CONTENT, 0, "");
                            return new DataItem<>(2, null, ex);
                        }
                    }
                }).onErrorReturn(new Func1<Throwable, DataItem<VoiceQueueList>>() {
                    @Override
                    public DataItem<VoiceQueueList> call(Throwable throwable) {
                        return new DataItem<>(2, null, throwable);
                    }
                });
    }

    /**
     * Unlike requestKickUser, no seat position is sent, only roomId and kickRid.
     */
    public Observable<DataItem<JsonElement>> requestKickRoomUser(RoomKickRequest request) {
        return api.kickRoomUser(request.roomId, request.kickRid)
                .map(new Func1<FetcherResponse<JsonElement>, DataItem<JsonElement>>() {
                    @Override
                    public DataItem<JsonElement> call(FetcherResponse<JsonElement> response) {
                        return toJsonItem(response);
                    }
                }).onErrorReturn(new Func1<Throwable, DataItem<JsonElement>>() {
                    @Override
                    public DataItem<JsonElement> call(Throwable throwable) {
                        return new DataItem<>(2, null, throwable);
                    }
                });
    }

    /**
     * Returns the raw response like requestReport; on failure subscribers get a
     * default-constructed FetcherResponse, so they must allow for its data being missing.
     */
    public Observable<FetcherResponse<EmoticonPack>> requestEmojiList(String roomId) {
        return api.getEmojiList(roomId)
                .onErrorReturn(new Func1<Throwable, FetcherResponse<EmoticonPack>>() {
                    @Override
                    public FetcherResponse<EmoticonPack> call(Throwable throwable) {
                        return new FetcherResponse<>();
                    }
                });
    }

    /**
     * emojiId and position are sent with roomId, and the reply is checked by toJsonItem.
     */
    public Observable<DataItem<JsonElement>> requestSendEmoji(EmojiSendRequest request) {
        return api.sendEmoji(request.roomId, request.emojiId, request.position)
                .map(new Func1<FetcherResponse<JsonElement>, DataItem<JsonElement>>() {
                    @Override
                    public DataItem<JsonElement> call(FetcherResponse<JsonElement> response) {
                        return toJsonItem(response);
                    }
                }).onErrorReturn(new Func1<Throwable, DataItem<JsonElement>>() {
                    @Override
                    public DataItem<JsonElement> call(Throwable throwable) {
                        return new DataItem<>(2, null, throwable);
                    }
                });
    }

    /**
     * Uses the raw-response pattern once more, for the room's RoomLevelConfig.
     */
    public Observable<FetcherResponse<RoomLevelConfig>> requestRoomConfig(String roomId) {
        return api.getConf(roomId)
                .onErrorReturn(new Func1<Throwable, FetcherResponse<RoomLevelConfig>>() {
                    @Override
                    public FetcherResponse<RoomLevelConfig> call(Throwable throwable) {
                        // As in requestReport, any error, including a network failure, is replaced
                        // by a default-constructed response.
                        return new FetcherResponse<>();
                    }
                });
    }
}

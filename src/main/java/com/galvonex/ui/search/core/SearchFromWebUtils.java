/*
 * Starts remote searches chosen by a numeric search type and reports the outcome to a listener.
 * The app, keyword and enhanced file searches run as TaskManager concurrent tasks. In each task,
 * run does the blocking HTTP exchange into a response held by the task, and success or fail turns
 * that response into listener callbacks. The task id is returned so the caller can cancel it on
 * the next query. Contact and external-person searches instead build RxJava chains that prefer the
 * web result and fall back to the local database, and they return -1. startQueryFromWeb and
 * startQueryFileFromWeb both cancel the passed task id before dispatching.
 */
package com.galvonex.ui.search.core;

import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.domain.SearchInfo;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.dornemex.eas.eclite.message.SearchFromWebRequest;
import com.dornemex.eas.eclite.message.SearchFromWebResponse;
import com.dornemex.eas.eclite.message.openserver.search.SearchAppRequest;
import com.dornemex.eas.eclite.message.openserver.search.SearchAppResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.galvonex.network.NetManager;
import com.galvonex.network.Response;
import com.galvonex.network.request.PureJSONRequest;
import com.galvonex.ui.search.SearchKeyParam;
import com.galvonex.ui.search.contact.SearchContactWebRequest;
import com.galvonex.ui.search.extperson.SearchExtPersonsWebRequest;
import com.galvonex.ui.search.file.FileFilterAutorInfo;
import com.galvonex.ui.search.file.FileFilterAutorRequest;
import com.galvonex.ui.search.file.FileFilterAutorResponse;
import com.galvonex.ui.search.file.SearchFileFromWebRequest;
import com.galvonex.ui.search.file.SearchFileFromWebResponse;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索帮助类
 */
public class SearchFromWebUtils {

    /**
     * Routes by searchType: 6 goes to searchAppFromWeb, 0 to contacts, 1 to external persons, and
     * any other value to searchFileOrMsgFromWeb with groupId, so searchType 3 becomes a keyword
     * search within the group. Only that last route uses groupId. The return value is a task id,
     * or -1 for types 0 and 1.
     */
    public static int startQueryFromWeb(int taskId, String groupId, String keyword, int page, int searchType,
                                        int limitCount, SearchFromWebListener listener) {
        // The previous query's task is cancelled before anything new starts; the Rx-based contact
        // paths have no task id of their own to record.
        TaskManager.getInstance().getConcurrentEngineManager().cancelById(taskId, true);
        if (searchType == 6) {
            return searchAppFromWeb(keyword, page, searchType, listener);
        } else if (searchType == 0) {
            return searchContactFromWeb(keyword, page, searchType, limitCount, listener);
        } else if (searchType == 1) {
            return searchExtPersonFromWeb(keyword, page, searchType, limitCount, listener);
        } else {
            return searchFileOrMsgFromWeb(groupId, keyword, page, searchType, limitCount, listener);
        }
    }

    /**
     * Variant for file searches that takes a SearchKeyParam, which must not be null. Type 4 uses
     * searchFileFromWeb with time and author filters. Any other type falls back to
     * searchFileOrMsgFromWeb with keyParam.keyWord only, so the filters are dropped.
     */
    public static int startQueryFileFromWeb(int taskId, String groupId, SearchKeyParam keyParam, int page, int searchType,
                                            int limitCount, SearchFromWebListener listener) {
        TaskManager.getInstance().getConcurrentEngineManager().cancelById(taskId, true);
        if (searchType == 4) {
            return searchFileFromWeb(groupId, keyParam, page, searchType, limitCount, listener);
        } else {
            return searchFileOrMsgFromWeb(groupId, keyParam.keyWord, page, searchType, limitCount, listener);
        }
    }


    /**
     * The request and response live as fields of the task, so run fills the response and success
     * later reads the same object; the keyword is the task key and reaches run as key.
     */
    private static int searchAppFromWeb(String keyWord, final int page, final int searchType, final SearchFromWebListener listener) {
        return TaskManager.runInConcurrentTaskManager(keyWord, new TaskManager.TaskRunnable<String>() {

            SearchAppResponse response = new SearchAppResponse();

            SearchAppRequest request = new SearchAppRequest();

            @Override
            public void success(String keyWord) {
                // A reply that arrived but is not ok reports an empty error text, while a thrown
                // exception reports its msg through fail.
                if (response.isOk()) {
                    if (null != listener) {
                        // Each PortalModel becomes a SearchInfo of type 6, and every item also
                        // copies the page-level hasMore flag.
                        List<SearchInfo> searchInfos = new ArrayList<SearchInfo>();
                        for (PortalModel item : response.getSearchAppParams().getList()) {
                            SearchInfo searchInfo = new SearchInfo();
                            searchInfo.searchType = 6;
                            searchInfo.setAppPortalModel(item);
                            searchInfo.hasMore = response.getSearchAppParams().isHasMore();
                            searchInfos.add(searchInfo);
                        }
                        listener.onSuccess(keyWord, searchType, searchInfos, response.getSearchAppParams().isHasMore());
                    }
                } else {
                    if (null != listener) {
                        listener.onFailed(searchType, "");
                    }
                }
            }

            @Override
            public void run(String key) throws AbsException {
                request.setEid(Me.get().open_eid);
                // App results always come in pages of 10; this route takes no limitCount.
                request.setCount(10);
                request.setKey(key);
                request.setPage(page);
                HttpRemoter.doRemote(request, response);
            }

            @Override
            public void fail(String keyWord, AbsException exception) {
                if (null != listener) {
                    listener.onFailed(searchType, exception.msg);
                }
            }

        });
    }

    /**
     * Plain keyword search within groupId with a fixed page size of 10. resp is created inside
     * run, so success depends on run having reached that line. limitCount is only handed to the
     * response constructor.
     */
    private static int searchFileOrMsgFromWeb(String groupId, String keyWord, final int page, final int searchType,
                                              int limitCount, final SearchFromWebListener listener) {
        return TaskManager.runInConcurrentTaskManager(keyWord, new TaskManager.TaskRunnable<String>() {
            SearchFromWebResponse resp = null;

            @Override
            public void run(String key) throws AbsException {

                SearchFromWebRequest req = new SearchFromWebRequest(searchType);
                req.word = key;
                req.page = page;
                req.groupId = groupId;
                req.count = 10;
                resp = new SearchFromWebResponse(searchType, limitCount);
                HttpRemoter.doRemote(req, resp);
            }

            @Override
            public void success(String keyWord) {

                if (resp.isOk()) {
                    if (null != listener) {
                        listener.onSuccess(keyWord, searchType, resp.searchInfos, resp.hasMore);
                    }
                } else {
                    if (null != listener) {
                        listener.onFailed(searchType, "");
                    }
                }
            }

            @Override
            public void fail(String keyWord, AbsException exception) {
                if (null != listener) {
                    listener.onFailed(searchType, exception.msg);
                }
            }
        });
    }


    /**
     * Fetches the authors offered in the file author filter. No keyword is involved, so the task
     * key is null and nothing is cancelled first.
     */
    public static int searchFileAutorFilterFromWeb(final SearchAutorFilterFromWebListener listener) {
        return TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<Object>() {
            FileFilterAutorResponse resp = null;

            @Override
            public void run(Object key) throws AbsException {

                FileFilterAutorRequest req = new FileFilterAutorRequest();
                resp = new FileFilterAutorResponse();
                HttpRemoter.doRemote(req, resp);
            }

            @Override
            public void success(Object keyWord) {

                if (resp.isOk()) {
                    if (null != listener) {
                        listener.onSuccess(resp.fileFilterAutorInfos);
                    }
                } else {
                    if (null != listener) {
                        listener.onFailed("");
                    }
                }
            }

            @Override
            public void fail(Object keyWord, AbsException exception) {
                if (null != listener) {
                    listener.onFailed(exception.msg);
                }
            }
        });
    }

    /**
     * Web contact search with begin set to page and a page size of 50. The request gets a null
     * listener because its result is read from the Observable built by getPersonWebObservable.
     * Nothing is queued in TaskManager, so -1 is returned instead of a task id.
     */
    private static int searchContactFromWeb(final String keyWord, final int page, final int searchType,
                                            final int limitCount, final SearchFromWebListener listener) {
        SearchContactWebRequest request = new SearchContactWebRequest(null);
        request.setBegin(page);
        request.setCount(50);
        request.setWork(keyWord);
        Observable<List<SearchInfo>> webObservable = getPersonWebObservable(request);
        // false makes the local fallback search colleagues; the external-person route passes true.
        Observable<List<SearchInfo>> localObservable = getPersonLocalObservable(false, keyWord);
        observableSearchPerson(webObservable, localObservable, keyWord, searchType, listener);
        return -1;
    }


    //把PersonDetail转换为SearchInfo
    private static SearchInfo personDetailToSearchInfo(PersonDetail personDetail, int type) {
        // A null person yields null, which the local loop skips; otherwise the person is wrapped
        // and tagged with the given type.
        SearchInfo searchInfo = null;
        if (personDetail == null) {
            return null;
        }
        searchInfo = new SearchInfo();
        searchInfo.person = personDetail;
        if (searchInfo != null) {
            searchInfo.searchType = type;
        }
        return searchInfo;
    }

    /**
     * Same flow as searchContactFromWeb, but with SearchExtPersonsWebRequest and the
     * external-friend local lookups, so local matches are tagged 1.
     */
    private static int searchExtPersonFromWeb(final String keyWord, final int page, final int searchType,
                                              final int limitCount, final SearchFromWebListener listener) {
        SearchExtPersonsWebRequest request = new SearchExtPersonsWebRequest(null);
        request.setBegin(page);
        request.setCount(50);
        request.setWork(keyWord);
        Observable<List<SearchInfo>> webObservable = getPersonWebObservable(request);
        Observable<List<SearchInfo>> localObservable = getPersonLocalObservable(true, keyWord);
        observableSearchPerson(webObservable, localObservable, keyWord, searchType, listener);
        return -1;
    }

    /**
     * 发送网络请求
     */
    private static Observable<List<SearchInfo>> getPersonWebObservable(PureJSONRequest<List<SearchInfo>> request) {

        // Emits at most one list. A successful response with a non-null result emits that list;
        // anything else completes empty, so concat moves on to the local source. A successful but
        // empty list is still emitted and wins over local data.
        return NetManager.getInstance().rxRequest(request).flatMap(new Function<Response<List<SearchInfo>>, ObservableSource<List<SearchInfo>>>() {
            @Override
            public ObservableSource<List<SearchInfo>> apply(Response<List<SearchInfo>> listResponse) throws Exception {
                if (listResponse != null && listResponse.isSuccess() && listResponse.getResult() != null) {
                    return Observable.just(listResponse.getResult());
                }
                return Observable.empty();
            }
        });
    }


    /**
     * 获取本地数据
     */
    private static Observable<List<SearchInfo>> getPersonLocalObservable(final boolean isSearchExt, final String keyWord) {

        // Emits exactly one list, possibly empty, then completes; because it always emits, the
        // concat chain receives an element whenever no error is raised.
        return Observable.create(new ObservableOnSubscribe<List<SearchInfo>>() {
            @Override
            public void subscribe(ObservableEmitter e) throws Exception {
                List<PersonDetail> personDetails = new ArrayList<>();
                List<PersonDetail> temp;
                //含非ASCII字符（如中文）时按名字搜索，否则按手机号和拼音搜索
                if (keyWord.length() != keyWord.getBytes().length) {
                    // For example, 张 is one char but three UTF-8 bytes, so it is looked up by
                    // name, while 138 has three chars and three bytes and is looked up by phone
                    // and pinyin.
                    if (!isSearchExt) {
                        temp = XTPersonDataHelper.getInstance().getPersonDetailByName(keyWord);
                    }else {
                        temp = XTPersonDataHelper.getInstance().getExtFriendsByName(keyWord);
                    }
                } else {
                    if (!isSearchExt) {
                        temp = XTPersonDataHelper.getInstance().getPersonDetailByPhoneAndPinyin(keyWord);
                    }else{
                        temp = XTPersonDataHelper.getInstance().getExtFriendsByPhoneAndPinyin(keyWord);
                    }
                }
                // A null lookup result counts as no matches.
                if (temp != null) {
                    personDetails.addAll(temp);
                }
                List<SearchInfo> results = new ArrayList<>();
                for (int i = 0; i < personDetails.size(); i++) {
                    // Local matches are tagged 0 for colleagues and 1 for external friends, the
                    // same searchType values that route to these two paths.
                    SearchInfo searchInfo = personDetailToSearchInfo(personDetails.get(i),
                            !isSearchExt ? 0 : 1);
                    if (searchInfo != null) {
                        results.add(searchInfo);
                    }
                }
                if (results != null) {
                    e.onNext(results);
                }
                e.onComplete();
            }
        }).subscribeOn(Schedulers.newThread());
    }

    /**
     * concat subscribes to the local source only after the web source completes, and firstElement
     * disposes the chain after the first list. The database is therefore queried, on a new thread,
     * only when the web gives nothing. The chosen list is delivered on the main thread with
     * hasMore false, so these paths never offer another page.
     */
    private static void observableSearchPerson(Observable<List<SearchInfo>> webObservable, Observable<List<SearchInfo>> localObservable, final String keyWord,
                                               final int searchType, final SearchFromWebListener listener) {
        Observable.concat(webObservable, localObservable)
                .firstElement()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<SearchInfo>>() {
                    @Override
                    public void accept(List<SearchInfo> results) throws Exception {
                        if (results != null) {
                            if (null != listener) {
                                listener.onSuccess(keyWord, searchType, results, false);
                            }
                        } else {
                            if (null != listener) {
                                listener.onFailed(searchType, "");
                            }
                        }
                    }
                });
    }

    /**
     * 加强版 文件搜索
     */
    private static int searchFileFromWeb(String groupId, final SearchKeyParam keyParam, final int page, final int searchType,
                                         int limitCount, final SearchFromWebListener listener) {

        // Keyword search within groupId that also sends keyParam.keyTime as time and
        // keyParam.keyAutor as senderId, with a page size of 10; outcomes are reported as in
        // searchFileOrMsgFromWeb.
        return TaskManager.runInConcurrentTaskManager(keyParam.keyWord, new TaskManager.TaskRunnable<String>() {
            SearchFileFromWebResponse resp = null;

            @Override
            public void run(String key) throws AbsException {

                SearchFileFromWebRequest req = new SearchFileFromWebRequest(searchType);
                req.word = key;
                req.page = page;
                req.groupId = groupId;
                req.time = keyParam.keyTime;
                req.senderId = keyParam.keyAutor;
                req.count = 10;
                resp = new SearchFileFromWebResponse(searchType, limitCount);
                HttpRemoter.doRemote(req, resp);
            }

            @Override
            public void success(String keyWord) {

                if (resp.isOk()) {
                    if (null != listener) {
                        listener.onSuccess(keyWord, searchType, resp.searchInfos, resp.hasMore);
                    }
                } else {
                    if (null != listener) {
                        listener.onFailed(searchType, "");
                    }
                }
            }

            @Override
            public void fail(String keyWord, AbsException exception) {
                if (null != listener) {
                    listener.onFailed(searchType, exception.msg);
                }
            }
        });
    }

    /**
     * Callbacks for keyword searches. onSuccess echoes the keyword and searchType so results can
     * be matched to the query that produced them. onFailed gets an empty error when the server
     * answered but was not ok.
     */
    public interface SearchFromWebListener {

        public void onSuccess(String keyWord, int searchType, List<SearchInfo> searchInfos, boolean hasMore);

        public void onFailed(int searchType, String error);
    }

    /**
     * Callbacks for the author list fetch, with the same empty error text for a reply that is not
     * ok.
     */
    public interface SearchAutorFilterFromWebListener {

        public void onSuccess(List<FileFilterAutorInfo> fileFilterAutorInfos);

        public void onFailed(String error);
    }
}

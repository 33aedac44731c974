/*
 * Stands in for the task tracker's web service, which can't be had here: its data, read afresh
 * from tracker-data.json at each start, and the work of each call in shared/SERVICE.md, computed
 * from that data. Replies are the JSON texts the app parses.
 */
package trackerservice;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.logging.Logger;

public class TrackerData {

    static class User {
        int id, company;
        String name, email, password, contact, type, image;
        boolean firstLogin;
    }

    static class Named {
        int id;
        String name, color, image;
    }

    static class Task {
        int id, company, ministry, priority, coordinator;
        List<Integer> officers;
        String name, otherDepartment, status, requester, requesterContact, requesterEmail, requestDate, decisionDate,
                assignedDate, completedDate, acknowledgeDate, category, actionTaken, remark;
        List<String> deadlines;
    }

    static class Document {
        int id, task;
        String file, date;
    }

    static class Content {
        String appId;
        List<User> users;
        List<Named> ministries, priorities, statuses;
        List<Task> tasks;
        List<Document> documents;
    }

    static class Token {
        final int userId;
        final long issued;

        Token(int userId, long issued) {
            this.userId = userId;
            this.issued = issued;
        }
    }

    private static final Logger LOG = Logger.getLogger("TrackerService");
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private static final String NO_RECORD = "No Record Found";

    /**
     * Everything a call changes (passwords, deadlines, priorities, remarks, tokens) lives only in
     * these fields. Nothing writes tracker-data.json back, so a restart brings back the file's
     * data and loses every token issued before it.
     */
    private final Content content;
    private final String filesUrl;
    private final Map<String, Token> tokens = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    public TrackerData(String filesUrl) {
        this.filesUrl = filesUrl;
        try (Reader reader = new InputStreamReader(TrackerData.class.getResourceAsStream("/tracker-data.json"), StandardCharsets.UTF_8)) {
            content = new Gson().fromJson(reader, Content.class);
        } catch (Exception e) {
            throw new IllegalStateException("tracker-data.json can't be read", e);
        }
    }

    /** How long a user's token lasts: -Dttrailcoal.token_seconds, a day by default. */
    static long tokenLifetimeMillis() {
        return Long.getLong("ttrailcoal.token_seconds", 86400L) * 1000L;
    }

    public synchronized String call(String method, Map<String, String> header, Map<String, String> params) {
        switch (method) {
            case "GetAppToken":
                if (!content.appId.equals(header.get("AppID"))) {
                    return message("Invalid App");
                }
                return message(issue(0));
            case "getLoginDetail":
                return login(header, params.get("Userid"), params.get("password"));
            case "GetToken":
                return newToken(header);
            case "ForgetPassword":
                return forgetPassword(params.get("EmaiID"));
            default:
                break;
        }
        String refusal = refusal(header);
        if (refusal != null) {
            return message(refusal);
        }
        User caller = user(id(header.get("UserID")));
        switch (method) {
            case "ChangePassword":
            case "FirstTimeChangePassword":
                return changePassword(params);
            case "GetDashBoardData": {
                int owner = id(params.get("TaskOwnerID"));
                int company = id(params.get("CompanyID"));
                return dashBoard(t -> t.company == company && (owner == 0 || t.coordinator == owner));
            }
            case "GetDashBoardDataMyTask":
                return dashBoard(role(params.get("TaskType"), id(params.get("TaskOwnerID"))));
            case "GetTaskDeptData": {
                JsonArray rows = new JsonArray();
                for (Named ministry : content.ministries) {
                    JsonObject row = new JsonObject();
                    row.addProperty("DeptID", ministry.id);
                    row.addProperty("Department", ministry.name);
                    rows.add(row);
                }
                return rows.toString();
            }
            case "GetTaskOwnerDataNew":
                return owners(params);
            case "GetSearchData":
                return tasks(search(params), params);
            case "GetSearchTextPriority":
                return tasks(words(caller.company, params.get("SearchText")).and(priority(params)), params);
            case "GetDataMyTask":
                return tasks(role(params.get("TaskType"), id(params.get("TaskOwnerID"))).and(priority(params)), params);
            case "UpdateTask":
                return update(params);
            case "GetUploadDocByTaskID":
                return documents(id(params.get("TaskID")));
            default:
                throw new IllegalArgumentException("unknown method " + method);
        }
    }

    // region tokens and users

    private String issue(int userId) {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        tokens.put(token.toString(), new Token(userId, System.currentTimeMillis()));
        return token.toString();
    }

    /** Why the header's token doesn't let its user in, or null when it does. */
    private String refusal(Map<String, String> header) {
        Token token = tokens.get(header.get("DevToken"));
        if (token == null || token.userId == 0 || token.userId != id(header.get("UserID"))) {
            return "InvalidToken";
        }
        if (System.currentTimeMillis() - token.issued > tokenLifetimeMillis()) {
            return "ExpiredToken";
        }
        return null;
    }

    private String login(Map<String, String> header, String email, String password) {
        Token token = tokens.get(header.get("DevToken"));
        if (token == null || token.userId != 0) {
            return message("InvalidToken");
        }
        User user = byEmail(email);
        if (user == null || !user.password.equals(password)) {
            return message("Invalid Email ID or Password.");
        }
        JsonObject row = new JsonObject();
        row.addProperty("UserId", (double) user.id);
        row.addProperty("UserName", user.name);
        row.addProperty("EmailID", user.email);
        row.addProperty("ContactNo", user.contact);
        row.addProperty("UserType", user.type);
        row.addProperty("CompanyID", user.company);
        row.addProperty("IsFirstLogin", user.firstLogin);
        JsonArray rows = new JsonArray();
        rows.add(row);
        return rows.toString();
    }

    /** A new token for the header's user, given the app's token or one of that user's own. */
    private String newToken(Map<String, String> header) {
        Token token = tokens.get(header.get("DevToken"));
        User user = user(id(header.get("UserID")));
        if (token == null || user == null || (token.userId != 0 && token.userId != user.id)) {
            return message("InvalidToken");
        }
        return message(issue(user.id));
    }

    private String forgetPassword(String email) {
        User user = byEmail(email);
        if (user == null) {
            return message("Email ID is not registered.");
        }
        user.password = "Tmp@" + (1000 + random.nextInt(9000)) + "x";
        user.firstLogin = true;
        // No mail goes out, although the reply says one was sent: the temporary password only
        // reaches the log, and password(email) reads it back.
        LOG.info("ForgetPassword: the temporary password of " + user.email + " is " + user.password);
        return message("A temporary password has been sent to your Email ID.");
    }

    private String changePassword(Map<String, String> params) {
        User user = user(id(params.get("UserID")));
        if (user == null || !user.email.equalsIgnoreCase(params.get("EmaiID"))) {
            return message("Email ID does not match the user.");
        }
        if (!user.password.equals(params.get("OldPassword"))) {
            return message("Old Password is incorrect.");
        }
        user.password = params.get("NewPassword");
        user.firstLogin = false;
        return message("Password Changed Successfully.");
    }

    /** The password held for an e-mail, as a user reads a temporary one from the mail (here, the log). */
    public synchronized String password(String email) {
        return byEmail(email).password;
    }

    private User byEmail(String email) {
        for (User user : content.users) {
            if (user.email.equalsIgnoreCase(email == null ? "" : email.trim())) {
                return user;
            }
        }
        return null;
    }

    private User user(int id) {
        for (User user : content.users) {
            if (user.id == id) {
                return user;
            }
        }
        return null;
    }

    // endregion

    // region dashboards

    private String dashBoard(Predicate<Task> scope) {
        List<Task> tasks = select(scope);
        JsonObject dashBoard = new JsonObject();
        JsonArray totalTaskChart = new JsonArray();
        for (Named status : content.statuses) {
            JsonObject row = new JsonObject();
            row.addProperty("Status", status.name);
            row.addProperty("TaskCnt", count(tasks, t -> t.status.equals(status.name)));
            row.addProperty("StatusColor", status.color);
            totalTaskChart.add(row);
        }
        dashBoard.add("TotalTaskChart", totalTaskChart);
        JsonArray deptPie = new JsonArray(), deptGrid = new JsonArray(), priorityPie = new JsonArray(), priorityGrid = new JsonArray();
        for (Named ministry : content.ministries) {
            List<Task> inMinistry = filter(tasks, t -> t.ministry == ministry.id);
            int pending = count(inMinistry, TrackerData::pending);
            JsonObject pie = new JsonObject();
            pie.addProperty("TaskCnt", pending);
            pie.addProperty("DepartmentID", ministry.id);
            pie.addProperty("Department", ministry.name);
            pie.addProperty("DeptColor", ministry.color);
            pie.addProperty("DeptSrNo", (double) ministry.id);
            deptPie.add(pie);
            deptGrid.add(gridRow("Department", ministry.name, "DepartmentID", ministry.id, "DeptColor", ministry.color, "DeptSrNo", inMinistry));
        }
        deptGrid.add(gridRow("Department", "Total", "DepartmentID", 0, "DeptColor", "#000000", "DeptSrNo", tasks));
        for (Named priority : content.priorities) {
            List<Task> inPriority = filter(tasks, t -> t.priority == priority.id);
            JsonObject pie = new JsonObject();
            pie.addProperty("TaskCnt", count(inPriority, TrackerData::pending));
            pie.addProperty("Priority", priority.name);
            pie.addProperty("PrioritySrNo", (double) priority.id);
            pie.addProperty("PriorityColor", priority.color);
            priorityPie.add(pie);
            priorityGrid.add(gridRow("Priority", priority.name, "Priorityid", priority.id, "PriorityColor", priority.color, "PrioritySrNo", inPriority));
        }
        priorityGrid.add(gridRow("Priority", "Total", "Priorityid", 0, "PriorityColor", "#000000", "PrioritySrNo", tasks));
        dashBoard.add("DepartmentTaskPieChart", deptPie);
        dashBoard.add("DepartmentTaskGrid", deptGrid);
        dashBoard.add("PriorityTaskPieChart", priorityPie);
        dashBoard.add("PriorityTaskGrid", priorityGrid);
        return dashBoard.toString();
    }

    private static JsonObject gridRow(String nameKey, String name, String idKey, int id, String colorKey, String color, String srNoKey, List<Task> tasks) {
        JsonObject row = new JsonObject();
        row.addProperty(nameKey, name);
        row.addProperty(idKey, id);
        row.addProperty(colorKey, color);
        row.addProperty(srNoKey, (double) id);
        row.addProperty("Status", "Pending");
        int pending = count(tasks, TrackerData::pending);
        row.addProperty("Pending", pending);
        row.addProperty("Completed", tasks.size() - pending);
        row.addProperty("SubTotal", tasks.size());
        return row;
    }

    // endregion

    // region lists

    private String owners(Map<String, String> params) {
        int company = id(params.get("CompanyID"));
        int only = id(params.get("TaskOwnerID"));
        String term = text(params.get("SearchTerm")).toLowerCase(Locale.ROOT);
        List<User> owners = new ArrayList<>();
        for (User user : content.users) {
            if (user.company == company && (only == 0 || user.id == only) && user.name.toLowerCase(Locale.ROOT).contains(term)) {
                owners.add(user);
            }
        }
        owners.sort((a, b) -> a.name.compareToIgnoreCase(b.name));
        int[] window = window(params, owners.size());
        if (window[0] >= window[1]) {
            return message(NO_RECORD);
        }
        JsonArray rows = new JsonArray();
        for (User user : owners.subList(window[0], window[1])) {
            List<Task> coordinated = select(t -> t.company == company && t.coordinator == user.id);
            JsonObject row = new JsonObject();
            row.addProperty("TaskOwnerID", user.id);
            row.addProperty("TaskOwnerName", user.name);
            row.addProperty("TaskOwnerContact", user.contact);
            row.addProperty("TaskOwnerEmail", user.email);
            row.addProperty("ImageName", user.image.isEmpty() ? "" : filesUrl + user.image);
            row.addProperty("OfficerID", user.id);
            row.addProperty("Pending", count(coordinated, TrackerData::pending));
            row.addProperty("Completed", count(coordinated, t -> !pending(t)));
            row.addProperty("TotalTask", coordinated.size());
            row.addProperty("OffPending", select(t -> t.company == company && pending(t) && t.officers.contains(user.id)).size());
            row.addProperty("TotalCount", owners.size());
            rows.add(row);
        }
        return rows.toString();
    }

    private Predicate<Task> search(Map<String, String> params) {
        int company = id(params.get("CompanyID"));
        String name = text(params.get("TaskName")).toLowerCase(Locale.ROOT);
        String ministry = text(params.get("DepartmentID"));
        String other = text(params.get("otherDepartment")).toLowerCase(Locale.ROOT);
        String status = text(params.get("status"));
        int owner = id(params.get("TaskOwnerID"));
        int officer = id(params.get("CoordinatorID"));
        Predicate<Task> filter = t -> t.company == company && t.name.toLowerCase(Locale.ROOT).contains(name)
                && (owner == 0 || t.coordinator == owner) && (officer == 0 || t.officers.contains(officer))
                && (status.isEmpty() || t.status.equalsIgnoreCase(status));
        if (ministry.equalsIgnoreCase("Other")) {
            filter = filter.and(t -> ministry(t).name.equals("Other") && t.otherDepartment.toLowerCase(Locale.ROOT).contains(other));
        } else if (!ministry.isEmpty()) {
            filter = filter.and(t -> t.ministry == id(ministry));
        }
        filter = filter.and(within(params.get("txtEstimatedCompDateFrom"), params.get("txtEstimatedCompDateTo"), t -> t.deadlines.get(t.deadlines.size() - 1)));
        filter = filter.and(within(params.get("txtDateTaskAssignedFrom"), params.get("txtDateTaskAssignedTo"), t -> t.assignedDate));
        return filter.and(priority(params));
    }

    private static Predicate<Task> within(String from, String to, Function<Task, String> date) {
        LocalDate first = text(from).isEmpty() ? LocalDate.MIN : LocalDate.parse(from, DATE);
        LocalDate last = text(to).isEmpty() ? LocalDate.MAX : LocalDate.parse(to, DATE);
        return t -> {
            LocalDate day = LocalDate.parse(date.apply(t), DATE);
            return !day.isBefore(first) && !day.isAfter(last);
        };
    }

    private Predicate<Task> words(int company, String searchText) {
        List<String> words = Arrays.asList(text(searchText).toLowerCase(Locale.ROOT).split("\\s+"));
        return t -> {
            String haystack = (t.name + " " + t.category + " " + ministry(t).name).toLowerCase(Locale.ROOT);
            for (String word : words) {
                if (!haystack.contains(word)) {
                    return false;
                }
            }
            return t.company == company;
        };
    }

    private static Predicate<Task> role(String taskType, int userId) {
        if ("Coordinator".equalsIgnoreCase(taskType)) {
            return t -> t.coordinator == userId;
        }
        if ("Officer".equalsIgnoreCase(taskType)) {
            return t -> t.officers.contains(userId);
        }
        return t -> t.coordinator == userId || t.officers.contains(userId);
    }

    private static Predicate<Task> priority(Map<String, String> params) {
        int priority = id(params.get("PriorityID"));
        return t -> priority == 0 || t.priority == priority;
    }

    private String tasks(Predicate<Task> filter, Map<String, String> params) {
        List<Task> found = select(filter);
        int[] window = window(params, found.size());
        if (window[0] >= window[1]) {
            return message(NO_RECORD);
        }
        JsonArray rows = new JsonArray();
        for (int i = window[0]; i < window[1]; i++) {
            rows.add(taskRow(found.get(i), i + 1, found.size()));
        }
        return rows.toString();
    }

    private JsonObject taskRow(Task task, int rowNum, int totalCount) {
        Named ministry = ministry(task);
        Named priority = named(content.priorities, task.priority);
        Named status = status(task);
        User coordinator = user(task.coordinator);
        List<String> officerNames = new ArrayList<>();
        StringBuilder officerIds = new StringBuilder();
        for (int officer : task.officers) {
            officerNames.add(user(officer).name);
            officerIds.append(officerIds.length() == 0 ? "" : ",").append(officer);
        }
        LocalDate deadline = LocalDate.parse(task.deadlines.get(task.deadlines.size() - 1), DATE);
        LocalDate end = pending(task) ? LocalDate.now() : LocalDate.parse(task.completedDate, DATE);
        long delay = Math.max(0, ChronoUnit.DAYS.between(deadline, end));
        JsonObject row = new JsonObject();
        row.addProperty("TaskID", (double) task.id);
        row.addProperty("rowNum", rowNum);
        row.addProperty("TotalCount", totalCount);
        row.addProperty("TaskName", task.name);
        row.addProperty("TaskNameShort", task.name.length() > 30 ? task.name.substring(0, 30) + "..." : task.name);
        row.addProperty("CategoryName", task.category);
        row.addProperty("DepartmentID", (double) ministry.id);
        row.addProperty("Department", ministry.name);
        row.addProperty("DeptColor", ministry.color);
        row.addProperty("Priority", priority.name);
        row.addProperty("PriorityColor", priority.color);
        row.addProperty("Status", task.status);
        row.addProperty("StatusColor", status.color);
        row.addProperty("StatusImg", filesUrl + status.image);
        row.addProperty("DelayDays", delay);
        row.addProperty("DelayStatus", delay > 0 ? "Delayed" : "On Time");
        row.addProperty("Dateofrequest", task.requestDate);
        row.addProperty("DateTaskAssigned", task.decisionDate);
        row.addProperty("AcknowledgeDate", task.acknowledgeDate);
        row.addProperty("EstimatedComplDate", String.join(",", task.deadlines));
        row.addProperty("ActTaskCopmDate", task.completedDate);
        row.addProperty("TaskOwnerID", (double) coordinator.id);
        row.addProperty("TaskOwner", coordinator.name);
        row.addProperty("TaskOwnerContact", coordinator.contact);
        row.addProperty("TaskOwnerEmail", coordinator.email);
        row.addProperty("PSUName", String.join(", ", officerNames));
        row.addProperty("OfficerID", officerIds.toString());
        row.addProperty("PersonTaskReq", task.requester);
        row.addProperty("PersonTaskReqCont", task.requesterContact);
        row.addProperty("PersonTaskReqEmail", task.requesterEmail);
        row.addProperty("ActionJS", task.actionTaken);
        row.addProperty("Remark", task.remark);
        row.addProperty("Attachment", documentsOf(task.id).isEmpty() ? "" : "Yes");
        row.addProperty("IsActive", "1");
        return row;
    }

    // endregion

    // region update and documents

    private String update(Map<String, String> params) {
        Task task = task(id(params.get("TaskID")));
        if (task == null) {
            return fail("No such task.");
        }
        int userId = id(params.get("LoginUserID"));
        String type = text(params.get("LoginUserType"));
        boolean all = type.equalsIgnoreCase("s") || type.equalsIgnoreCase("A");
        boolean owner = all || (type.equalsIgnoreCase("J") && task.coordinator == userId);
        boolean officer = all || (type.equalsIgnoreCase("J") && task.officers.contains(userId));
        int priority = id(params.get("PriorityID"));
        String deadline = text(params.get("Deadline"));
        boolean newDeadline = !deadline.isEmpty() && !deadline.equals(String.join(",", task.deadlines));
        String actionTaken = text(params.get("ActionJS"));
        String remark = text(params.get("AdditionalComment"));
        if (!owner && (priority != task.priority || newDeadline || !actionTaken.equals(task.actionTaken))) {
            return fail("Only the task's coordinator may change its priority, deadline or action taken.");
        }
        if (!officer && !remark.equals(task.remark)) {
            return fail("Only the task's officers may change its remark.");
        }
        if (newDeadline) {
            LocalDate day;
            try {
                day = LocalDate.parse(deadline, DATE);
            } catch (RuntimeException e) {
                return fail("The deadline must be a date dd/MM/yyyy.");
            }
            if (day.isBefore(LocalDate.parse(task.decisionDate, DATE))) {
                return fail("The deadline must not be before the date of decision.");
            }
            task.deadlines.add(deadline);
        }
        if (named(content.priorities, priority) != null) {
            task.priority = priority;
        }
        task.actionTaken = actionTaken;
        task.remark = remark;
        JsonObject ok = new JsonObject();
        ok.addProperty("result", "ok");
        JsonArray rows = new JsonArray();
        rows.add(ok);
        return rows.toString();
    }

    private String documents(int taskId) {
        List<Document> documents = documentsOf(taskId);
        if (documents.isEmpty()) {
            return message("No Document Found");
        }
        documents.sort((a, b) -> LocalDate.parse(a.date, DATE).compareTo(LocalDate.parse(b.date, DATE)));
        JsonArray rows = new JsonArray();
        for (Document document : documents) {
            JsonObject row = new JsonObject();
            row.addProperty("DocID", String.valueOf(document.id));
            row.addProperty("TaskID", String.valueOf(document.task));
            row.addProperty("FilesName", document.file);
            row.addProperty("FilePath", filesUrl + document.file);
            row.addProperty("ImageName", document.file);
            row.addProperty("UploadDate", document.date);
            rows.add(row);
        }
        return rows.toString();
    }

    private List<Document> documentsOf(int taskId) {
        List<Document> documents = new ArrayList<>();
        for (Document document : content.documents) {
            if (document.task == taskId) {
                documents.add(document);
            }
        }
        return documents;
    }

    // endregion

    // region helpers

    private Task task(int id) {
        for (Task task : content.tasks) {
            if (task.id == id) {
                return task;
            }
        }
        return null;
    }

    private List<Task> select(Predicate<Task> filter) {
        return filter(content.tasks, filter);
    }

    private static List<Task> filter(List<Task> tasks, Predicate<Task> filter) {
        List<Task> selected = new ArrayList<>();
        for (Task task : tasks) {
            if (filter.test(task)) {
                selected.add(task);
            }
        }
        return selected;
    }

    private static int count(List<Task> tasks, Predicate<Task> filter) {
        return filter(tasks, filter).size();
    }

    private static boolean pending(Task task) {
        return task.status.equals("Pending");
    }

    private Named ministry(Task task) {
        return named(content.ministries, task.ministry);
    }

    private Named status(Task task) {
        for (Named status : content.statuses) {
            if (status.name.equals(task.status)) {
                return status;
            }
        }
        throw new IllegalStateException("unknown status " + task.status);
    }

    private static Named named(List<Named> list, int id) {
        for (Named named : list) {
            if (named.id == id) {
                return named;
            }
        }
        return null;
    }

    /** The 1-based inclusive FromRec..ToRec as a 0-based [start, end) within size. */
    private static int[] window(Map<String, String> params, int size) {
        int from = Math.max(1, id(params.get("FromRec")));
        int to = text(params.get("ToRec")).isEmpty() ? size : id(params.get("ToRec"));
        return new int[]{Math.min(from - 1, size), Math.max(Math.min(to, size), Math.min(from - 1, size))};
    }

    /** A number sent as text ("12", "12.0"); empty or not a number is 0, "no filter". */
    static int id(String text) {
        try {
            return (int) Double.parseDouble(text(text));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String text(String text) {
        return text == null ? "" : text.trim();
    }

    private static String message(String result) {
        JsonObject row = new JsonObject();
        row.addProperty("result", result);
        JsonArray rows = new JsonArray();
        rows.add(row);
        return rows.toString();
    }

    private static String fail(String message) {
        JsonObject row = new JsonObject();
        row.addProperty("result", "fail");
        row.addProperty("message", message);
        JsonArray rows = new JsonArray();
        rows.add(row);
        return rows.toString();
    }

    // endregion
}

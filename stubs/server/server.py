# Stand-in for the app's server, not the real server: a small program that answers the ten endpoints
# of gaps/protocol.md from the state it keeps in memory (users, credited tasks, balances, withdrawal
# requests, teams by referral code) and from config.json (man_scrn config, tasks, apps, notices).
# Run: python3 stubs/server/server.py [port]   (default 8765, binds 127.0.0.1, state fresh on each start)
# Env read at start: STUB_VERSION overrides man_scrn "version"; STUB_SPLASH_FAIL=1 makes man_scrn refuse.
import base64, hashlib, json, os, sys, threading, time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl

HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, "config.json"), encoding="utf-8") as fh:
    CFG = json.load(fh)
TASKS = CFG["man_scrn"]["clas_tsk"]
VERSION = os.environ.get("STUB_VERSION", CFG["man_scrn"]["version"])
SPLASH_FAIL = os.environ.get("STUB_SPLASH_FAIL") == "1"
KINDS = {"0": "view", "2": "click", "1": "install"}  # 9DCxAgvX codes
USERS = {}  # id -> user
LOCK = threading.Lock()
LOGO = ""  # set once the port is bound


def now():
    return time.strftime("%Y-%m-%d %H:%M:%S")


STARTED = now()


def md5(s):
    return hashlib.md5(s.encode("utf-8")).hexdigest()


def encode(uid, key):
    """clas_u: UTF-8 id, XORed with the key bytes when the key is non-empty, in standard Base64."""
    data = uid.encode("utf-8")
    if key:
        data = bytes(b ^ key[i % len(key)] for i, b in enumerate(data))
    return base64.b64encode(data).decode("ascii")


def ok(**kw):
    return dict(Success="true", **kw)


def fail(msg, **kw):
    return dict(Success="false", clas_msg=msg, **kw)


def with_logo(items):
    return [dict(a, clas_l=LOGO) for a in items]


def man_scrn(f, h):
    if SPLASH_FAIL:
        return fail("Service closed", version=VERSION)
    return ok(**dict(CFG["man_scrn"], version=VERSION, clas_data=with_logo(CFG["man_scrn"]["clas_data"]), clas_msg="Welcome"))


def new_user(f, h):
    mobile, ref = f.get("txtnumber", ""), f.get("ref_number_from", "")
    if any(u["mobile"] == mobile for u in USERS.values()):
        return fail("Mobile number already registered")
    if ref != CFG["seed_ref_code"] and not any(u["code"] == ref for u in USERS.values()):
        return fail("Invalid referral code")
    uid = str(len(USERS) + 1)
    USERS[uid] = dict(id=uid, name=f.get("txtname", ""), mobile=mobile, password=f.get("txtpass", ""),
                      model=f.get("modelno", ""), device=f.get("unique", ""), code="R" + uid, referred_by=ref,
                      balance=0.0, done={}, requests=[])
    return ok(clas_msg="Registered, please login")


def welcome(f, h):
    u = next((u for u in USERS.values()
              if u["mobile"] == f.get("usercontact") and u["password"] == f.get("userpassword")), None)
    if not u:
        return fail("Invalid mobile or password")
    # The header's bytes as sent (http.server reads them as latin-1).
    key = h.get("Others", "").encode("latin-1", "replace")
    return ok(clas_u=encode(u["id"], key), clas_n=u["name"], clas_r_cd=u["code"], clas_tsk=TASKS)


def today(f, h):
    u = USERS.get(f.get("MVqmRNZ", ""))
    if not u or f.get("WCZ", "").lower() != md5("i7f9" + u["id"] + "2fp" + u["name"] + "y1oI"):
        return fail("Invalid request")
    kind = KINDS.get(f.get("9DCxAgvX"))
    if not kind:
        return fail("Unknown task type")
    left = [i for i, t in enumerate(TASKS) if t["ad_task"] == kind and i not in u["done"]]
    if not left:
        return fail("No task left")
    reward = TASKS[left[0]]["reward"]
    u["done"][left[0]] = dict(kind=kind, flag=f.get("pgAGk0", ""), package=f.get("b1gxa", ""),
                              size=f.get("Yx2mHPjL", ""), reward=reward, date=now())
    u["balance"] = round(u["balance"] + reward, 2)
    if kind == "view":
        return ok(clas_t_cnt=str(sum(d["kind"] == "view" for d in u["done"].values())))
    if kind == "install":
        return ok(clas_d_msg="You earned %.2f for %s (%s MB)" % (reward, f.get("b1gxa", ""), f.get("Yx2mHPjL", "")))
    return ok(clas_d_msg="You earned %.2f" % reward)


def balance_data(f, h):
    u = USERS.get(f.get("userid", ""))
    return ok(clas_c_blnc="%.2f" % u["balance"]) if u else fail("Unknown user")


def request(f, h):
    u = USERS.get(f.get("userid", ""))
    if not u:
        return fail("Unknown user")
    try:
        amount = float(f.get("amount", ""))
    except ValueError:
        amount = 0.0
    if not amount > 0:  # also refuses nan
        return fail("Enter valid amount")
    if amount > u["balance"]:
        return fail("Insufficient balance")
    u["balance"] = round(u["balance"] - amount, 2)
    u["requests"].append(dict(clas_n=u["name"], clas_m=f.get("method", ""), clas_c=f.get("contact") or u["mobile"],
                              clas_a="%.2f" % amount, clas_d=now(), clas_s="Pending"))
    return ok(clas_msg="Request submitted")


def recharge_list(f, h):
    u = USERS.get(f.get("userid", ""))
    return ok(clas_data=u["requests"][::-1]) if u else fail("Unknown user")


def notification_list(f, h):
    if f.get("userid", "") not in USERS:
        return fail("Unknown user")
    return ok(clas_ndata=[dict(clas_nt=t, clas_d=STARTED) for t in CFG["notifications"]])


def team_member(f, h):
    u = USERS.get(f.get("uid", ""))
    if not u:
        return fail("Unknown user")
    return ok(clas_data=[dict(clas_n=m["name"], clas_c=m["mobile"]) for m in USERS.values() if m["referred_by"] == u["code"]])


def app_lst(f, h):
    if not CFG["apps"]:
        return fail("No apps", msg="No apps")
    return ok(clas_data=with_logo(CFG["apps"]))


ENDPOINTS = {fn.__name__: fn for fn in (man_scrn, new_user, welcome, today, balance_data, request,
                                        recharge_list, notification_list, team_member, app_lst)}


class Handler(BaseHTTPRequestHandler):
    def answer(self, body, ctype, code=200):
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_POST(self):
        body = self.rfile.read(int(self.headers.get("Content-Length") or 0)).decode("utf-8")
        fields = dict(parse_qsl(body, keep_blank_values=True))
        fn = ENDPOINTS.get(self.path.split("?")[0].strip("/"))
        with LOCK:
            result = fn(fields, self.headers) if fn else fail("Unknown endpoint")
        self.answer(json.dumps(result).encode("utf-8"), "application/json")

    def do_GET(self):
        if self.path != "/logo.png":
            return self.answer(b"", "text/plain", 404)
        with open(os.path.join(HERE, "logo.png"), "rb") as fh:
            self.answer(fh.read(), "image/png")


if __name__ == "__main__":
    server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1]) if len(sys.argv) > 1 else 8765), Handler)
    LOGO = "http://127.0.0.1:%d/logo.png" % server.server_port
    print("listening %d" % server.server_port, flush=True)
    server.serve_forever()

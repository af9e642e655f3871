#!/usr/bin/env python3
"""Stand-in for the app's backend, which can't be had here: its API (api.php), the images under
Constant.IMAGE_PATH, the subtitle files and the video service named by R.string.geturi.
Python 3 standard library only, on 127.0.0.1. It computes every answer from data.json beside it,
in the keys that the app's parsing code reads. Reports are recorded in memory and appended, one JSON
line each, to the report file.
Usage: python3 stubs/server.py [port (18080)] [report file (reports.jsonl)]"""
import hashlib, json, os, struct, sys, zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "data.json"), encoding="utf-8") as f:
    DATA = json.load(f)
MOVIES = {m["id"]: m for m in DATA["movies"]}
HOME_ROWS = {"action_channels": 5, "romantic_channels": 19, "scifi_channels": 20, "anime_channels": 7}
REPORT_FILE = sys.argv[2] if len(sys.argv) > 2 else "reports.jsonl"
reports = []


def newest_first(movies):
    return sorted(movies, key=lambda m: m["added"], reverse=True)


def listed(m):
    return {"id": m["id"], "channel_title": m["title"], "channel_rating": m["rating"],
            "channel_trailer": m["trailer"], "quality": m["quality"], "channel_thumbnail": "movie_%d.png" % m["id"]}


def in_category(cid):
    return newest_first(m for m in DATA["movies"] if m["cid"] == cid)


def detail(m, base):
    related = [{"rel_id": r["id"], "rel_channel_title": r["title"], "rel_channel_thumbnail": "movie_%d.png" % r["id"],
                "rel_channel_rating": r["rating"], "rel_quality": r["quality"]}
               for r in in_category(m["cid"]) if r is not m]
    subtitles = "~".join(s.replace("-", "-%ssubtitles/" % base, 1) for s in m["subtitles"])
    return dict(listed(m), background="backdrop_%d.png" % m["id"], channel_url=m["url"], channel_desc=m["desc"],
                channel_subtitle=subtitles, download="%sdownload/%s" % (base, m["url"].split("~")[0]),
                channel_type=m["type"], related=related)


def api(query, base):
    if "home" in query:
        return {"slider_list": [{"home_title": s["title"], "home_banner": s["banner"],
                                 "home_url": "%sapi.php?channel_id=%d" % (base, s["movie"])} for s in DATA["slides"]],
                "latest_channels": [listed(m) for m in newest_first(DATA["movies"])],
                "featured_channels": [listed(m) for m in newest_first(m for m in DATA["movies"] if m["featured"])],
                **{key: [listed(m) for m in in_category(cid)] for key, cid in HOME_ROWS.items()},
                "category_list": [{"cid": c["cid"], "category_name": c["name"]} for c in DATA["categories"]]}
    if "latest" in query:
        return [listed(m) for m in newest_first(DATA["movies"])]
    if "featured" in query:
        return [listed(m) for m in newest_first(m for m in DATA["movies"] if m["featured"])]
    if "cat_list" in query:
        return [{"cid": c["cid"], "category_name": c["name"], "category_image": c["image"]} for c in DATA["categories"]]
    if "cat_id" in query:
        return [listed(m) for m in in_category(int(query["cat_id"][0]))]
    if "report_channel_id" in query:
        report = {"channel_id": query["report_channel_id"][0], "report": query["report"][0]}
        reports.append(report)
        with open(REPORT_FILE, "a", encoding="utf-8") as f:
            f.write(json.dumps(report) + "\n")
        return [{"msg": "Report sent", "success": "1"}]
    if "channel_id" in query:
        m = MOVIES.get(int(query["channel_id"][0]))
        return [detail(m, base)] if m else []
    return None


def png(name):
    """A small solid image whose colour is computed from its name."""
    rgb = hashlib.md5(name.encode()).digest()[:3]
    width, height = 2, 3

    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress((b"\0" + rgb * width) * height)) + chunk(b"IEND", b""))


def video(name):
    """The bytes of a video file, or None when no movie names it."""
    if not any(name in m["url"].split("~") for m in DATA["movies"]):
        return None
    return b"stand-in video " + name.encode()


def token(content):
    return hashlib.sha256(content).hexdigest()[:16]


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlsplit(self.path)
        query = parse_qs(url.query, keep_blank_values=True)
        base = "http://%s/" % self.headers.get("Host", "127.0.0.1")
        path = url.path.lstrip("/")
        if path == "api.php":
            answer = api(query, base)
            if answer is None:
                return self.send(400, b"unknown request")
            return self.send(200, json.dumps({"MOV": answer}).encode(), "application/json")
        if path.startswith("images/"):
            return self.send(200, png(path[7:]), "image/png")
        if path.startswith("subtitles/") and path[10:] in DATA["subtitles"]:
            return self.send(200, DATA["subtitles"][path[10:]].encode(), "text/plain; charset=utf-8")
        if path.startswith("download/") and video(path[9:]):
            return self.send(200, video(path[9:]), "video/mp4")
        if path == "video.php" and video(query.get("file", [""])[0]):
            content = video(query["file"][0])
            if "confirm" not in query:
                return self.send(200, token(content).encode())
            if query["confirm"][0] == token(content):
                return self.send(200, content, "video/mp4")
            return self.send(403, b"wrong token")
        self.send(404, b"not found")

    def send(self, status, body, kind="text/plain"):
        self.send_response(status)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 18080
    print("stand-in backend on http://127.0.0.1:%d/" % port, flush=True)
    ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()

#!/usr/bin/env python3
"""Build step: pins the ids of the given R.java. Reads src/main/java/com/norvidor/rmt/R.java and
writes <overlay>/values/public.xml with a <public> entry for each resource that src/main/res defines."""
import os, re, sys

root, overlay = sys.argv[1], sys.argv[2]
res = os.path.join(root, "src/main/res")
given = {}
cls = None
for line in open(os.path.join(root, "src/main/java/com/norvidor/rmt/R.java"), encoding="utf-8"):
    m = re.search(r"class (\w+)\s*\{", line)
    if m:
        cls = m.group(1)
        continue
    m = re.search(r"int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)", line)
    if m and cls:
        given[(cls, m.group(1))] = int(m.group(2), 0)

defined, layout_ids = {}, set()
for folder in os.listdir(res):
    kind = folder.split("-")[0]
    for name in os.listdir(os.path.join(res, folder)):
        path = os.path.join(res, folder, name)
        if kind != "values":
            defined[(kind, name.split(".")[0])] = name.split(".")[0]
        if name.endswith(".xml"):
            text = open(path, encoding="utf-8").read()
            for t, n in re.findall(r'<(string|color|dimen|array|string-array|integer-array|style|attr|bool|integer|item type="id")[^>]*name="([\w.]+)"', text):
                t = {"string-array": "array", "integer-array": "array", 'item type="id"': "id"}.get(t, t)
                defined[(t, n.replace(".", "_"))] = n
            for n in re.findall(r'@\+id/(\w+)', text):
                defined[("id", n)] = n
                layout_ids.add(n)

out = ['<?xml version="1.0" encoding="utf-8"?>', "<resources>"]
for n in sorted(layout_ids):
    if ("id", n) in given:
        out.append('    <item type="id" name="%s"/>' % n)
for (t, n), v in sorted(given.items()):
    if (t, n) in defined and t != "styleable":
        out.append('    <public type="%s" name="%s" id="0x%08x"/>' % (t, defined[(t, n)], v))
out.append("</resources>")
os.makedirs(os.path.join(overlay, "values"), exist_ok=True)
open(os.path.join(overlay, "values", "public.xml"), "w", encoding="utf-8").write("\n".join(out) + "\n")

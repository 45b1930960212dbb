#!/usr/bin/env python3
"""Copies android.content.Context and ContextWrapper from android-all into target/classes, less
their hidden getUser() method, for compiling only: BaseAct's own getUser() returns the stored
user, as the code calls it, and would clash with that hidden platform method. The copies are
removed again after compiling (tools/aar.sh clean), so tests run on the real classes."""
import struct, sys, zipfile

def strip(data, name, desc):
    p = 10
    count = struct.unpack(">H", data[8:10])[0]
    utf8 = {}
    i = 1
    while i < count:
        tag = data[p]
        if tag == 1:
            n = struct.unpack(">H", data[p + 1:p + 3])[0]
            utf8[i] = data[p + 3:p + 3 + n].decode("utf-8", "replace")
            p += 3 + n
        elif tag in (5, 6):
            p += 9
            i += 1
        else:
            p += 1 + {3: 4, 4: 4, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4, 18: 4, 19: 2, 20: 2}[tag]
        i += 1
    p += 6
    p += 2 + 2 * struct.unpack(">H", data[p:p + 2])[0]

    def member(p):
        q = p + 8
        for _ in range(struct.unpack(">H", data[p + 6:p + 8])[0]):
            q += 6 + struct.unpack(">I", data[q + 2:q + 6])[0]
        return q

    n = struct.unpack(">H", data[p:p + 2])[0]
    p += 2
    for _ in range(n):
        p = member(p)
    methods = p
    n = struct.unpack(">H", data[p:p + 2])[0]
    p += 2
    for _ in range(n):
        q = member(p)
        mname, mdesc = struct.unpack(">HH", data[p + 2:p + 6])
        if utf8.get(mname) == name and utf8.get(mdesc) == desc:
            return data[:methods] + struct.pack(">H", n - 1) + data[methods + 2:p] + data[q:]
        p = q
    return data

jar, out = sys.argv[1], sys.argv[2]
with zipfile.ZipFile(jar) as z:
    for c in ("android/content/Context.class", "android/content/ContextWrapper.class"):
        data = strip(z.read(c), "getUser", "()Landroid/os/UserHandle;")
        with open(out + "/" + c.split("/")[-1], "wb") as f:
            f.write(data)

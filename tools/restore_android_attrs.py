# Build step after aapt: the android: attrs that Debian's framework-res lacks were dropped from the
# AAR styleables before linking; put them back into each generated R, with the ids of android-all,
# so the libraries' Styleable_android_x fields exist and index the arrays Robolectric resolves.
import glob, re, sys

removed = sorted(set(tuple(l.split()) for l in open("target/removed-attrs.txt") if l.strip()))
ids = dict(re.findall(r"int (\w+) = (\d+);", open("target/android-attrs.txt").read()))
for path in glob.glob("target/generated-sources/r/**/R.java", recursive=True):
    src = open(path).read()
    for styleable, attr in removed:
        if attr not in ids or "int %s_android_%s =" % (styleable, attr) in src:
            continue
        m = re.search(r"int\[\] %s = \{([^}]*)\};" % styleable, src)
        values = [int(v, 16) for v in re.findall(r"0x[0-9a-f]+", m.group(1))]
        values.append(int(ids[attr]))
        values.sort()
        at = values.index(int(ids[attr]))
        body = ", ".join("0x%08x" % v for v in values)
        src = src[:m.start(1)] + "\n            " + body + "\n        " + src[m.end(1):]
        src = re.sub(r"int (%s_\w+) = (\d+);" % styleable,
                     lambda f: "int %s = %d;" % (f.group(1), int(f.group(2)) + (int(f.group(2)) >= at)), src)
        src = src.replace("int[] %s = {" % styleable,
                          "int %s_android_%s = %d;\n        public static final int[] %s = {" % (styleable, attr, at, styleable), 1)
    open(path, "w").write(src)

#!/bin/sh
# Packages src/main/res with Debian's aapt into <build dir>/app-res.apk (read by Robolectric), keeping every
# resource at the id that the committed R.java gives it: a first pass lists the resources present, a
# public.xml made from R.java pins their ids, and the last step checks that aapt's R agrees with R.java.
set -e
T=${1:-target}
FW=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
RJAVA=src/main/java/com/dorsadex/R.java
rm -rf $T/res $T/aapt-pass1 $T/aapt-r && mkdir -p $T/aapt-pass1 $T/aapt-r
aapt package -f -M src/main/AndroidManifest.xml -S src/main/res -I "$FW" -J $T/aapt-pass1
cp -r src/main/res $T/res
awk -v present=$T/aapt-pass1/R.java '
BEGIN { while ((getline l < present) > 0) { if (l ~ /public static final class/) { split(l, w, " "); t = w[5] }
        else if (l ~ /public static final int [A-Za-z0-9_]+=0x/) { sub(/;.*/, "", l); n = split(l, w, " "); split(w[n], a, "="); have[t "/" a[1]] = 1 } }
        print "<resources>" }
/public static final class/ { t = $5 }
/public static final int [A-Za-z0-9_]+=0x/ { sub(/;.*/, ""); split($5, a, "=")
    if (t != "styleable" && ((t "/" a[1]) in have)) { if (t == "id") printf "<item type=\"id\" name=\"%s\"/>\n", a[1]
        printf "<public type=\"%s\" name=\"%s\" id=\"%s\"/>\n", t, a[1], a[2] } }
END { print "</resources>" }' $RJAVA > $T/res/values/public.xml
aapt package -f -M src/main/AndroidManifest.xml -S $T/res -A src/main/assets -I "$FW" -F $T/app-res.apk -J $T/aapt-r
# every resource aapt made must stand in R.java with the same id
awk 'FNR == 1 { f++ } /public static final class/ { t = $5 }
/public static final int [A-Za-z0-9_]+=0x/ { sub(/;.*/, ""); split($5, a, "="); if (t == "styleable") next
    if (f == 1) want[t "/" a[1]] = a[2]; else if (want[t "/" a[1]] != a[2]) { print "R.java lacks " t "/" a[1] " (aapt gave " a[2] ")"; bad = 1 } }
END { exit bad }' $RJAVA $T/aapt-r/R.java

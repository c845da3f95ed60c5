/* Minimal canvas charts for the app's statistics pages (written for this app). */
function chartCanvas(id) {
  var c = document.getElementById(id), r = window.devicePixelRatio || 1;
  var w = c.clientWidth, h = c.clientHeight;
  c.width = w * r; c.height = h * r;
  var g = c.getContext('2d'); g.setTransform(r, 0, 0, r, 0, 0); g.clearRect(0, 0, w, h);
  g.font = '11px sans-serif';
  return {g: g, w: w, h: h};
}
function axes(k, maxV, n, pad) {
  var g = k.g; g.strokeStyle = '#BDBDBD'; g.fillStyle = '#757575'; g.lineWidth = 1;
  g.beginPath(); g.moveTo(pad, 8); g.lineTo(pad, k.h - pad); g.lineTo(k.w - 8, k.h - pad); g.stroke();
  g.textAlign = 'right'; g.fillText(String(maxV), pad - 4, 14); g.fillText('0', pad - 4, k.h - pad);
  g.textAlign = 'center';
  for (var i = 0; i < n; i += Math.max(1, Math.ceil(n / 8))) {
    g.fillText(String(i + 1), pad + (i + 0.5) * (k.w - pad - 8) / n, k.h - pad + 14);
  }
}
/* series: [{values:[..], color:'#..'}]; bars=true draws bars, else lines */
function plotSeries(id, series, bars) {
  var k = chartCanvas(id), pad = 28, n = 0, maxV = 1;
  series.forEach(function (s) { n = Math.max(n, s.values.length); s.values.forEach(function (v) { maxV = Math.max(maxV, v); }); });
  if (n === 0) return;
  axes(k, maxV, n, pad);
  var g = k.g, cw = (k.w - pad - 8) / n, ch = k.h - pad - 8;
  series.forEach(function (s, si) {
    g.fillStyle = s.color; g.strokeStyle = s.color; g.lineWidth = 2;
    if (!bars) g.beginPath();
    s.values.forEach(function (v, i) {
      var y = k.h - pad - ch * v / maxV;
      if (bars) {
        var bw = cw * 0.7 / series.length;
        g.fillRect(pad + i * cw + cw * 0.15 + si * bw, y, bw, ch * v / maxV);
      } else {
        var x = pad + (i + 0.5) * cw;
        if (i === 0) g.moveTo(x, y); else g.lineTo(x, y);
      }
    });
    if (!bars) g.stroke();
  });
}
var PALETTE = ['#E53935', '#FB8C00', '#FDD835', '#43A047', '#00ACC1', '#1E88E5', '#5E35B1', '#D81B60'];
/* entries: [[label, value], ...] drawn as a pie with a legend */
function plotPie(id, entries) {
  var k = chartCanvas(id), g = k.g, total = 0;
  entries.forEach(function (e) { total += Number(e[1]); });
  if (total <= 0) { g.fillStyle = '#9E9E9E'; g.textAlign = 'center'; g.fillText('0', k.w / 2, k.h / 2); return; }
  var r = Math.min(k.w / 2, k.h) / 2 - 8, cx = r + 12, cy = k.h / 2, a = -Math.PI / 2;
  entries.forEach(function (e, i) {
    var s = 2 * Math.PI * Number(e[1]) / total;
    g.fillStyle = PALETTE[i % PALETTE.length];
    g.beginPath(); g.moveTo(cx, cy); g.arc(cx, cy, r, a, a + s); g.closePath(); g.fill(); a += s;
    g.fillRect(cx + r + 16, 12 + i * 18, 10, 10);
    g.fillStyle = '#212121'; g.textAlign = 'left';
    g.fillText(e[0] + '  ' + e[1], cx + r + 32, 21 + i * 18);
  });
}
function setText(id, t) { document.getElementById(id).textContent = t; }
